package com.drarolin.wyh.Toast_Log;

import android.widget.Toast;

import com.drarolin.wyh.globle.MyApplication;

/**
 * One shared toast: a new message replaces the one still showing.
 */
public class ToastMgr {

    public static final ToastMgr builder = new ToastMgr();
    private Toast toast;

    public void display(CharSequence text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(MyApplication.context, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
