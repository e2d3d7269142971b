/*
 * Routes debug, info, warning and error output to android.util.Log only while a static switch is
 * on. The switch is off by default, and setOpen flips it for every caller. Each tag and message is
 * turned into a string first.
 */
package com.drarolin.wyh.Toast_Log;

import android.util.Log;

/**
 * 控制打印日志的开关
 */
public class LogUtils {

    private static boolean open = false;

    public static boolean isOpen() {
        return open;
    }

    public static void setOpen(boolean open) {
        LogUtils.open = open;
    }

    public static void d(Object tag, Object msg) {
        if (open) {
            Log.d(handleMsgOrTag(tag), handleMsgOrTag(msg));
        }
    }

    /**
     * Null becomes [null], text that is empty after trimming becomes [""], and anything else
     * becomes its trimmed toString, e.g. " x " logs as x.
     */
    private static String handleMsgOrTag(Object msgOrTag) {
        String temp;
        if (msgOrTag == null) {
            temp = "[null]";
        } else if (msgOrTag.toString().trim().length() == 0) {
            temp = "[\"\"]";
        } else {
            temp = msgOrTag.toString().trim();
        }
        return temp;
    }

    public static void i(Object tag, Object msg) {
        if (open) {
            Log.i(handleMsgOrTag(tag), handleMsgOrTag(msg));
        }
    }

    public static void w(Object tag, Object msg, Throwable tr) {
        if (open) {
            Log.w(handleMsgOrTag(tag), handleMsgOrTag(msg), tr);
        }

    }

    public static void e(Object tag, Object msg, Throwable tr) {
        if (open) {
            Log.e(handleMsgOrTag(tag), handleMsgOrTag(msg), tr);
        }

    }

}
