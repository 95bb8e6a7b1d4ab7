package com.cs.bd.luckydog.core.lib;

import android.content.Context;

/**
 * Creates A/B test requests for a bid. Results reach the IAbCallback.
 */
public interface IAbHelper {

    IAbHandler newHandler(Context context, String bid, IAbCallback callback);

    interface IAbHandler {
        void start();
    }

    interface IAbCallback {
        void onFinish(String bid, String jsonStr);

        void onException(String bid, int errorCode);
    }
}
