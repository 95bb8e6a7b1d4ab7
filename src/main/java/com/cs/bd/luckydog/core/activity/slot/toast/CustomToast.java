/*
 * Shows the SDK's short tips through one shared instance that keeps the last toast and cancels it
 * before each new one, so tips never queue up. Toasts use the host context from EnvHelper, not a
 * caller's context.
 */
package com.cs.bd.luckydog.core.activity.slot.toast;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.lib.EnvHelper;
import com.cs.bd.luckydog.core.util.ToastUtil;

/**
 * The screens' tips. Each new tip replaces the one showing.
 */
public class CustomToast {
    public static final String TAG = "CustomToast";

    private static volatile CustomToast sInstance;

    private Toast mToast;

    public static CustomToast getInstance() {
        // Double-checked locking: the volatile field lets this first check skip the lock once the
        // instance is published.
        if (sInstance == null) {
            synchronized (CustomToast.class) {
                if (sInstance == null) {
                    sInstance = new CustomToast();
                }
            }
        }
        return sInstance;
    }

    private CustomToast() {
    }

    public void showToast(@StringRes int tip) {
        cancelToast();
        mToast = ToastUtil.show(EnvHelper.getInstance().getHostContext(), tip);
    }

    public void showNetErrToast() {
        showToast(R.string.luckydog_network_error);
    }

    public void showAdNotReadyToast() {
        showToast(R.string.luckydog_ad_loading_tips);
    }

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            // Clearing the field makes a repeated cancel a no-op.
            mToast = null;
        }
    }
}
