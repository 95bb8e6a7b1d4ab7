package com.cs.bd.luckydog.core.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Platform workarounds.
 */
public class FixHelper {

    public static final String TAG = "FixHelper";

    private static boolean sWebViewFixed;

    /**
     * From API 28 one data directory can't be shared by WebViews of several processes, so a
     * process other than the main one gets its own suffix. Runs once per process.
     */
    public static synchronized void fixMultiProcessWebView(Context context) {
        if (sWebViewFixed || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        sWebViewFixed = true;
        try {
            String processName = Application.getProcessName();
            if (!TextUtils.isEmpty(processName) && !processName.equals(context.getPackageName())) {
                WebView.setDataDirectorySuffix(processName);
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, "fixMultiProcessWebView: ", e);
        }
    }
}
