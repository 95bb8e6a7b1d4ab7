/*
 * Listens for connectivity, airplane-mode and service-state broadcasts and, on each one,
 * re-queries whether the network is available and passes that boolean to an optional callback.
 */
package com.cs.bd.luckydog.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.annotation.CallSuper;

import com.cs.bd.commerce.util.NetUtil;

/**
 * 网络变化广播接收器
 */
public class NetworkReceiver extends BaseReceiver {

    public static final String TAG = "NetworkReceiver";

    private Callback<Boolean> mNetChangedCallback;

    public NetworkReceiver() {
        this(TAG);
    }

    public NetworkReceiver(String tag) {
        super(tag, // 对比{@link android.telephony.PhoneStateListener#LISTEN_SERVICE_STATE}
                ConnectivityManager.CONNECTIVITY_ACTION,
                Intent.ACTION_AIRPLANE_MODE_CHANGED,
                "android.intent.action.SERVICE_STATE");
    }

    /**
     * 设置网络变化回调
     */
    public NetworkReceiver setNetChangedCallback(Callback<Boolean> callback) {
        // Returns this so configuration can be chained; setting a new callback replaces the
        // earlier one.
        mNetChangedCallback = callback;
        return this;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's content is ignored and availability is recomputed from the context, so
        // repeated broadcasts can report the same value.
        onNetworkChanged(NetUtil.isNetWorkAvailable(context));
    }

    /**
     * 网络可用状态变化
     */
    @CallSuper
    public void onNetworkChanged(boolean available) {
        // Subclasses that override this must call super, or the callback set through
        // setNetChangedCallback is never reached.
        SimpleCallback.call(mNetChangedCallback, available);
    }

}
