package com.cs.bd.luckydog.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * A receiver of a fixed set of actions, registered on the application context. The app's own
 * broadcasts reach it from any of the app's processes (BroadcastUtil scopes them to this package),
 * and system broadcasts reach it too.
 */
public class BaseReceiver extends BroadcastReceiver {

    private final String mTag;

    private final String[] mActions;

    public BaseReceiver(String tag, String... actions) {
        mTag = tag;
        mActions = actions;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d(mTag, "onReceive: ", intent != null ? intent.getAction() : null);
    }

    public BaseReceiver register(Context context) {
        IntentFilter filter = new IntentFilter();
        for (String action : mActions) {
            filter.addAction(action);
        }
        Context app = appContext(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Not exported still receives the same app's other processes and the system.
            app.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(this, filter);
        }
        return this;
    }

    /**
     * Unregistering a receiver that isn't registered is ignored.
     */
    public void unregister(Context context) {
        try {
            appContext(context).unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            LogUtils.d(mTag, "unregister: ", e);
        }
    }

    private static Context appContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
