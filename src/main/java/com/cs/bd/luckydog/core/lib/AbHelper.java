/*
 * Builds A/B-test request handlers. newHandler wraps the caller's callback in a listener that
 * reposts each finish or exception to the main thread. AbHandler adds a user_from value to the
 * request parameters and, when start() is called, runs the request on a background thread.
 */
package com.cs.bd.luckydog.core.lib;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.ad.abtest.AbBean;
import com.cs.bd.ad.abtest.AbTestHttpHandler;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;

import java.util.Map;

public class AbHelper implements IAbHelper {

    public static final String TAG = "AbHelper";

    private static volatile AbHelper instance = null;

    /**
     * Creates the single instance on first call under the class lock, and later calls ignore their
     * context argument. The volatile field makes the finished instance visible to other threads.
     */
    public static AbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AbHelper.class) {
                if (instance == null) {
                    instance = new AbHelper(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private final Context context;

    private AbHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public IAbHandler newHandler(Context context, String bid, final IAbCallback callback) {
        return new AbHandler(context, bid, new AbTestHttpHandler.IABTestHttpListener() {
            @Override
            public void onFinish(final String bid, final AbBean abBean) {
                CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The SDK's bean is reduced to its JSON string before it reaches the
                        // callback.
                        callback.onFinish(bid, abBean.getJsonStr());
                    }
                });
            }

            @Override
            public void onException(final String bid, final int errorCode) {
                CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onException(bid, errorCode);
                    }
                });
            }

        });
    }

    public static class AbHandler extends AbTestHttpHandler implements IAbHandler {

        private final Context mContext;

        public AbHandler(Context context, String bid, IABTestHttpListener listener) {
            super(context, bid, listener);
            mContext = context;
        }

        @Override
        protected Map<String, String> getParams() {
            // The locally stored client value wins, and EnvHelper is asked only when that value is
            // empty. For example, local "" with an EnvHelper user-from of 3 sends user_from=3.
            // EnvHelper throws IllegalStateException if it was never set up.
            ClientParams clientParams = ClientParams.getFromLocal(mContext);
            String userFrom = clientParams.getUseFrom();
            if (TextUtils.isEmpty(userFrom)) {
                Integer userFromObj = EnvHelper.getInstance().getUserFrom();
                if (userFromObj != null) {
                    userFrom = userFromObj.toString();
                }
            }

            Map<String, String> params = super.getParams();

            // When neither source gives a value, the key is left out rather than sent empty.
            if (!TextUtils.isEmpty(userFrom)) {
                params.put("user_from", userFrom);
            }

            return params;
        }

        @Override
        public void start() {
            // startRequest runs on a worker thread, so start() returns at once and results come
            // back through the listener.
            CustomThreadExecutorProxy.getInstance().runOnAsyncThread(new Runnable() {
                @Override
                public void run() {
                    startRequest();
                }
            });
        }
    }
}
