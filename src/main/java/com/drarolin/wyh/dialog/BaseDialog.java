package com.drarolin.wyh.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog with the given theme that shows the given layout.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme, int layout) {
        super(context, theme);
        setContentView(layout);
    }
}
