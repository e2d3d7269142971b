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
            Object o = handleMsgOrTag(tag);
            Object o1 = handleMsgOrTag(msg);
            Log.d(String.valueOf(o), String.valueOf(o1));
        }
    }

    private static Object handleMsgOrTag(Object msgOrTag) {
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
            Object o = handleMsgOrTag(tag);
            Object o1 = handleMsgOrTag(msg);
            Log.i(String.valueOf(o), String.valueOf(o1));
        }
    }

    public static void w(Object tag, Object msg, Throwable tr) {
        if (open) {
            Object o = handleMsgOrTag(tag);
            Object o1 = handleMsgOrTag(msg);
            Log.w(String.valueOf(o), String.valueOf(o1), tr);
        }

    }

    public static void e(Object tag, Object msg, Throwable tr) {
        if (open) {
            Object o = handleMsgOrTag(tag);
            Object o1 = handleMsgOrTag(msg);
            Log.e(String.valueOf(o), String.valueOf(o1), tr);
        }

    }

}
