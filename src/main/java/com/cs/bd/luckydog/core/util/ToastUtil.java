/*
 * Shows short or long toasts from a string resource or from text, returning the Toast, or null
 * when nothing was shown. Every path catches Throwable and logs it, so no exception reaches the
 * caller. The resource overload resolves the string and then defers to the text overload.
 */
package com.cs.bd.luckydog.core.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Toast弹框显示工具
 */
public class ToastUtil {
    public static final String TAG = "ToastUtil";

    public static Toast show(Context context, @StringRes int resId) {
        return show(context, resId, Toast.LENGTH_SHORT);
    }

    public static Toast show(Context context, CharSequence tip) {
        return show(context, tip, Toast.LENGTH_SHORT);
    }

    public static Toast showLong(Context context, @StringRes int resId) {
        return show(context, resId, Toast.LENGTH_LONG);
    }

    public static Toast showLong(Context context, CharSequence tip) {
        return show(context, tip, Toast.LENGTH_LONG);
    }

    public static Toast show(Context context, @StringRes int resId, int duration) {
        Toast toast = null;
        // A null context returns null without logging anything.
        if (context != null) {
            try {
                String tip = context.getString(resId);
                toast = show(context, tip, duration);
            } catch (Throwable e) {
                LogUtils.e(TAG, "ToastUtil.show", e);
            }
        }
        return toast;
    }

    public static Toast show(Context context, CharSequence tip, int duration) {
        Toast toast = null;
        if (context != null) {
            try {
                toast = Toast.makeText(context, tip, duration);
                toast.show();
            } catch (Throwable e) {
                LogUtils.e(TAG, "ToastUtil.show", e);
                // Reset so that a toast which was created but failed to show is not returned.
                toast = null;
                try {
                    // Retries with the host context from ContextUtil, when one is found, after the
                    // given context failed.
                    Context realContext = ContextUtil.getHostContext(context);
                    if (realContext != null) {
                        toast = Toast.makeText(realContext, tip, duration);
                        toast.show();
                    }
                } catch (Throwable e1) {
                    LogUtils.e(TAG, "ToastUtil.show", e1);
                    // Null is returned when both attempts fail.
                    toast = null;
                }
            }
        }
        return toast;
    }
}
