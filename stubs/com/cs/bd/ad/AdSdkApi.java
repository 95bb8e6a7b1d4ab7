package com.cs.bd.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.ad.params.OuterAdLoader;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.Collections;

/**
 * Stand-in for the maker's ad SDK (not rebuilt; there is no ad server). loadAdBean serves the first
 * ad type of the request's filter: it hands a module item for that type to the request's
 * OuterAdLoader and relays the loader's result and show events to the ILoadAdvertDataListener, on
 * the main thread. A request without filter or outer loader gets no fill (onAdFail), and so does
 * one whose loader does not answer within its time-out. Statistics calls only log.
 */
public class AdSdkApi {

    public static final String TAG = "AdSdkApi";
    public static final int ERROR_NO_FILL = 21;
    public static final int ERROR_TIME_OUT = 22;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void setTestServer(boolean testServer) {
        Log.d(TAG, "setTestServer: " + testServer);
    }

    public static void initSDK(Context context, String pkg, String goId, String googleId, String channel,
                               ClientParams clientParams) {
        Log.d(TAG, "initSDK: " + pkg + " goId=" + goId + " channel=" + channel);
    }

    public static void sdkAdClickStatistic(Context context, BaseModuleDataItemBean item,
                                           SdkAdSourceAdWrapper wrapper, String tab) {
        Log.d(TAG, "sdkAdClickStatistic: " + item);
    }

    public static void sdkAdShowStatistic(Context context, BaseModuleDataItemBean item,
                                          SdkAdSourceAdWrapper wrapper, String tab) {
        Log.d(TAG, "sdkAdShowStatistic: " + item);
    }

    /** Whole days since the install timestamp. */
    public static long calculateCDays(Context context, long installTimestamp) {
        return Math.max(0, (System.currentTimeMillis() - installTimestamp) / 86400000L);
    }

    public static void loadAdBean(AdSdkParamsBuilder params) {
        final AdSdkManager.ILoadAdvertDataListener listener = params.mListener;
        final OuterAdLoader loader = params.mOuterAdLoader;
        final AdSet.AdType type = params.mFilterAdSourceArray != null && !params.mFilterAdSourceArray.mAdTypes.isEmpty()
                ? params.mFilterAdSourceArray.mAdTypes.get(0) : null;
        if (loader == null || type == null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFail(ERROR_NO_FILL);
                }
            });
            return;
        }
        // One id serves as the network's app id and as its ad unit id.
        final String id = "ad-" + params.mAdId;
        final BaseModuleDataItemBean item = new BaseModuleDataItemBean(type.mSource, type.mStyle,
                Collections.singletonList(id), id);
        loader.setAdSourceInfo(item);
        final boolean[] done = new boolean[1];
        final OuterAdLoader.OuterSdkAdSourceListener relay = new OuterAdLoader.OuterSdkAdSourceListener() {
            @Override
            public void onFinish(SdkAdSourceAdInfoBean info) {
                if (!done[0]) {
                    done[0] = true;
                    listener.onAdInfoFinish(true, new AdModuleInfoBean(item, info));
                }
            }

            @Override
            public void onException(int code) {
                if (!done[0]) {
                    done[0] = true;
                    listener.onAdFail(code);
                }
            }

            @Override
            public void onAdShowed(Object adObject) {
                listener.onAdShowed(adObject);
            }

            @Override
            public void onAdClicked(Object adObject) {
                listener.onAdClicked(adObject);
            }

            @Override
            public void onAdClosed(Object adObject) {
                listener.onAdClosed(adObject);
            }
        };
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                loader.loadAd(relay);
            }
        });
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                relay.onException(ERROR_TIME_OUT);
            }
        }, loader.getTimeOut());
    }
}
