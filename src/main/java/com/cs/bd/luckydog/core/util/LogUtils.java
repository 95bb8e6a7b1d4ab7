/*
 * Log facade over the commerce LogUtils. Every line goes out under the one fixed TAG, and the
 * caller's tag becomes a "[tag]: " prefix inside the text. Text shorter than 3072 characters is
 * sent in one call. Longer text is cut into chunks of at most 3072 characters, sent in order. Each
 * level has a varargs form and a message-plus-throwable form. The throwable form attaches the
 * throwable only to the last chunk and then also prints its stack trace through e(Throwable).
 * setEnable pushes one flag to both the commerce logger and the xmate LogUtil, and isShowLog reads
 * it back from the commerce logger to gate every method.
 */
package com.cs.bd.luckydog.core.util;

import android.text.TextUtils;

import core.xmate.util.LogUtil;

public class LogUtils {

    /**
     * The system log tag for all output. Caller tags only appear in the message text.
     */
    public static final String TAG = "【LuckyDogSdk】";

    /**
     * 3 * 1024 = 3072 characters per chunk.
     */
    private static final int LINE_LIMITED = 3 * 1024; // 一行log长度底线

    public static void setEnable(boolean enable) {
        com.cs.bd.commerce.util.LogUtils.setShowLog(enable);
        LogUtil.setDebug(enable);
    }

    public static String getCurrentStackTrace() {
        return com.cs.bd.commerce.util.LogUtils.getCurrentStackTraceString();
    }

    public static boolean isShowLog() {
        return com.cs.bd.commerce.util.LogUtils.isShowLog();
    }

    private static String build(String tag, Object... msgs) {
        final TextBuilder builder = new TextBuilder();
        // Builds the caller's text after an optional "[tag]: " prefix. A null or empty tag adds no
        // prefix.
        builder.setEmptyAsNullEnable(false);
        if (!TextUtils.isEmpty(tag)) {
            builder.append("[").append(tag).append("]: ");
        }

        return builder.append(msgs).toString();
    }

    public static void v(String tag, Object... msgs) {
        // Checked first so no string is built while logging is off.
        if (!isShowLog()) {
            return;
        }

        String str = build(tag, msgs);

        final int len = str.length();
        // Strictly less, so text of exactly 3072 characters goes through the split path as a
        // single chunk.
        if (len < LINE_LIMITED) {
            com.cs.bd.commerce.util.LogUtils.v(TAG, str);
            return;
        }

        // Ceiling division. For example, length 7000 gives 7000 / 3072 = 2 plus 1 for the
        // remainder 856, so three chunks: 0 to 3072, 3072 to 6144 and 6144 to 7000.
        final int count = len / LINE_LIMITED + (len % LINE_LIMITED > 0 ? 1 : 0);
        for (int i = 0, offset; i < count; i++) {
            offset = i * LINE_LIMITED;
            int nextOffset = offset + LINE_LIMITED;
            // The last chunk takes the rest of the text. When the length is an exact multiple,
            // such as 6144, the final substring(offset) gives the same full chunk.
            String line = nextOffset < len ? str.substring(offset, nextOffset) : str.substring(offset);
            com.cs.bd.commerce.util.LogUtils.v(TAG, line);
        }
    }

    /**
     * Builds from a single message object rather than varargs.
     */
    public static void v(String tag, Object msg, Throwable tr) {
        if (!isShowLog()) {
            return;
        }

        String str = build(tag, msg);

        final int len = str.length();
        if (len < LINE_LIMITED) {
            com.cs.bd.commerce.util.LogUtils.v(TAG, str, tr);
        } else {
            final int count = len / LINE_LIMITED + (len % LINE_LIMITED > 0 ? 1 : 0);
            for (int i = 0, offset; i < count; i++) {
                offset = i * LINE_LIMITED;
                int nextOffset = offset + LINE_LIMITED;
                String line = nextOffset < len ? str.substring(offset, nextOffset) : str.substring(offset);
                // Only the final chunk carries the throwable, so its trace follows the complete
                // text once.
                com.cs.bd.commerce.util.LogUtils.v(TAG, line, i == (count - 1) ? tr : null);
            }
        }

        // Prints the stack trace a second time through e(Throwable), whatever the level. A null
        // throwable is skipped.
        e(tr);
    }

    /**
     * Info-level counterpart of the varargs v.
     */
    public static void i(String tag, Object... msgs) {
        if (!isShowLog()) {
            return;
        }

        String str = build(tag, msgs);

        final int len = str.length();
        if (len < LINE_LIMITED) {
            com.cs.bd.commerce.util.LogUtils.i(TAG, str);
        } else {
            final int count = len / LINE_LIMITED + (len % LINE_LIMITED > 0 ? 1 : 0);
            for (int i = 0, offset; i < count; i++) {
                offset = i * LINE_LIMITED;
                int nextOffset = offset + LINE_LIMITED;
                String line = nextOffset < len ? str.substring(offset, nextOffset) : str.substring(offset);
                com.cs.bd.commerce.util.LogUtils.i(TAG, line);
            }
        }
    }

    /**
     * Info-level counterpart of v with a throwable, including the extra e(tr) trace.
     */
    public static void i(String tag, Object msg, Throwable tr) {
        if (!isShowLog()) {
            return;
        }

        String str = build(tag, msg);

        final int len = str.length();
        if (len < LINE_LIMITED) {
            com.cs.bd.commerce.util.LogUtils.i(TAG, str, tr);
        } else {
            final int count = len / LINE_LIMITED + (len % LINE_LIMITED > 0 ? 1 : 0);
            for (int i = 0, offset; i < count; i++) {
                offset = i * LINE_LIMITED;
                int nextOffset = offset + LINE_LIMITED;
                String line = nextOffset < len ? str.substring(offset, nextOffset) : str.substring(offset);
                com.cs.bd.commerce.util.LogUtils.i(TAG, line, i == (count - 1) ? tr : null);
            }
        }

        e(tr);
    }

    /**
     * Warning-level counterpart of the varargs v.
     */
    public static void w(String tag, Object... msgs) {
        if (!isShowLog()) {
            return;
        }

        String str = build(tag, msgs);

        final int len = str.length();
        if (len < LINE_LIMITED) {
            com.cs.bd.commerce.util.LogUtils.w(TAG, str);
        } else {
            final int count = len / LINE_LIMITED + (len % LINE_LIMITED > 0 ? 1 : 0);
            for (int i = 0, offset; i < count; i++) {
                offset = i * LINE_LIMITED;
                int nextOffset = offset + LINE_LIMITED;
                String line = nextOffset < len ? str.substring(offset, nextOffset) : str.substring(offset);
                com.cs.bd.commerce.util.LogUtils.w(TAG, line);
            }
        }
    }

    /**
     * Warning-level counterpart of v with a throwable, including the extra e(tr) trace.
     */
    public static void w(String tag, Object msg, Throwable tr) {
        if (!isShowLog()) {
            return;
        }

        String str = build(tag, msg);

        final int len = str.length();
        if (len < LINE_LIMITED) {
            com.cs.bd.commerce.util.LogUtils.w(TAG, str, tr);
        } else {
            final int count = len / LINE_LIMITED + (len % LINE_LIMITED > 0 ? 1 : 0);
            for (int i = 0, offset; i < count; i++) {
                offset = i * LINE_LIMITED;
                int nextOffset = offset + LINE_LIMITED;
                String line = nextOffset < len ? str.substring(offset, nextOffset) : str.substring(offset);
                com.cs.bd.commerce.util.LogUtils.w(TAG, line, i == (count - 1) ? tr : null);
            }
        }

        e(tr);
    }

    /**
     * Debug-level counterpart of the varargs v.
     */
    public static void d(String tag, Object... msgs) {
        if (!isShowLog()) {
            return;
        }

        String str = build(tag, msgs);

        final int len = str.length();
        if (len < LINE_LIMITED) {
            com.cs.bd.commerce.util.LogUtils.d(TAG, str);
        } else {
            final int count = len / LINE_LIMITED + (len % LINE_LIMITED > 0 ? 1 : 0);
            for (int i = 0, offset; i < count; i++) {
                offset = i * LINE_LIMITED;
                int nextOffset = offset + LINE_LIMITED;
                String line = nextOffset < len ? str.substring(offset, nextOffset) : str.substring(offset);
                com.cs.bd.commerce.util.LogUtils.d(TAG, line);
            }
        }
    }

    /**
     * Debug-level counterpart of v with a throwable, including the extra e(tr) trace.
     */
    public static void d(String tag, Object msg, Throwable tr) {
        if (!isShowLog()) {
            return;
        }

        String str = build(tag, msg);

        final int len = str.length();
        if (len < LINE_LIMITED) {
            com.cs.bd.commerce.util.LogUtils.d(TAG, str, tr);
        } else {
            final int count = len / LINE_LIMITED + (len % LINE_LIMITED > 0 ? 1 : 0);
            for (int i = 0, offset; i < count; i++) {
                offset = i * LINE_LIMITED;
                int nextOffset = offset + LINE_LIMITED;
                String line = nextOffset < len ? str.substring(offset, nextOffset) : str.substring(offset);
                com.cs.bd.commerce.util.LogUtils.d(TAG, line, i == (count - 1) ? tr : null);
            }
        }

        e(tr);
    }

    /**
     * Error-level counterpart of the varargs v.
     */
    public static void e(String tag, Object... msgs) {
        if (!isShowLog()) {
            return;
        }

        String str = build(tag, msgs);

        final int len = str.length();
        if (len < LINE_LIMITED) {
            com.cs.bd.commerce.util.LogUtils.e(TAG, str);
        } else {
            final int count = len / LINE_LIMITED + (len % LINE_LIMITED > 0 ? 1 : 0);
            for (int i = 0, offset; i < count; i++) {
                offset = i * LINE_LIMITED;
                int nextOffset = offset + LINE_LIMITED;
                String line = nextOffset < len ? str.substring(offset, nextOffset) : str.substring(offset);
                com.cs.bd.commerce.util.LogUtils.e(TAG, line);
            }
        }
    }

    /**
     * Error-level counterpart of v with a throwable, including the extra e(tr) trace.
     */
    public static void e(String tag, Object msg, Throwable tr) {
        if (!isShowLog()) {
            return;
        }

        String str = build(tag, msg);

        final int len = str.length();
        if (len < LINE_LIMITED) {
            com.cs.bd.commerce.util.LogUtils.e(TAG, str, tr);
        } else {
            final int count = len / LINE_LIMITED + (len % LINE_LIMITED > 0 ? 1 : 0);
            for (int i = 0, offset; i < count; i++) {
                offset = i * LINE_LIMITED;
                int nextOffset = offset + LINE_LIMITED;
                String line = nextOffset < len ? str.substring(offset, nextOffset) : str.substring(offset);
                com.cs.bd.commerce.util.LogUtils.e(TAG, line, i == count - 1 ? tr : null);
            }

        }

        e(tr);
    }

    public static void e(Throwable e) {
        // Does nothing when logging is off or the throwable is null. Otherwise it prints to the
        // standard error stream.
        if (!isShowLog() || e == null) {
            return;
        }

        e.printStackTrace();
    }
}
