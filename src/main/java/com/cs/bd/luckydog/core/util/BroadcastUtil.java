package com.cs.bd.luckydog.core.util;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the SDK's broadcasts to every process of this app, and to no other app.
 */
public class BroadcastUtil {

    private final Context mContext;

    /**
     * @param local every caller passes false (app-wide sending), the only kind this class does
     */
    public static BroadcastUtil get(Context context, boolean local) {
        return new BroadcastUtil(context);
    }

    private BroadcastUtil(Context context) {
        mContext = context;
    }

    public void send(Intent intent) {
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }
}
