/*
 * Working replacement of the commerce utility library's LogUtils: android.util.Log behind an
 * on/off switch (off by default).
 */
package com.cs.bd.commerce.util;

import android.util.Log;

public class LogUtils {

    private static volatile boolean sShowLog;

    public static void setShowLog(boolean show) {
        sShowLog = show;
    }

    public static boolean isShowLog() {
        return sShowLog;
    }

    public static String getCurrentStackTraceString() {
        return Log.getStackTraceString(new Throwable());
    }

    public static void v(String tag, String msg) {
        v(tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (sShowLog) {
            Log.v(tag, msg, tr);
        }
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (sShowLog) {
            Log.d(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (sShowLog) {
            Log.i(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (sShowLog) {
            Log.w(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sShowLog) {
            Log.e(tag, msg, tr);
        }
    }
}
