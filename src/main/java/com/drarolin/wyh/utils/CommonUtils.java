/*
 * Hands runnables from any thread to the main thread through one Handler bound to the main looper.
 */
package com.drarolin.wyh.utils;

import android.os.Handler;
import android.os.Looper;

public class CommonUtils {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void runOnUIThread(Runnable runnable) {
        handler.post(runnable);
    }
}
