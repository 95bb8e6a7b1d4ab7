/*
 * Turns AdMob interstitial AdListener events into the requester's invokeOut* calls, and adds a
 * second route for reporting a close. AdmobListener is an inner class, so its handlers use the
 * outer mTag and the outer invoke methods. The constructor also registers an ActivityLifeReceiver
 * that reports a close when a finishing non-client activity's class starts with one of two package
 * prefixes. Both close routes end in invokeOutLoaderOnAdClosed. clear unregisters the receiver
 * before the base clear runs.
 */
package com.cs.bd.luckydog.core.ad.requester;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.luckydog.core.ad.opt.SimpleAdOpt;
import com.cs.bd.luckydog.core.helper.ActivityLifeReceiver;
import com.cs.bd.luckydog.core.util.BaseReceiver;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.google.android.gms.ads.AdListener;

public class AdmobInterstitialRequester extends SimpleAdRequester {

    /**
     * Matched with startsWith against the finishing activity's class name, so any class under
     * either package counts.
     */
    private static final String PREFIX_MOPUB_PATH = "com.mopub";
    private static final String PREFIX_DISPLAY_IO_PATH = "io.display";

    /**
     * Final and built once, and AdmobListener's constructor is private, so this field is the only
     * instance getAdmobListener can hand out.
     */
    private final AdmobListener admobListener = new AdmobListener();
    private final BaseReceiver mActLifeReceiver;

    public AdmobInterstitialRequester(String tag, Activity activity, Context resContext, int adId, SimpleAdOpt adOpt) {
        super(tag, activity, resContext, adId, adOpt);
        // Registered on the application context so it receives lifecycle events of activities
        // other than the host one; clear unregisters it.
        mActLifeReceiver = new ActivityLifeReceiver() {
            @Override
            public void onLifeCycle(int lifeState, String realTargetCls, boolean isClient, boolean isFinishing) {
                super.onLifeCycle(lifeState, realTargetCls, isClient, isFinishing);

                // All three must hold: the activity is not the client, lifeState is at or above
                // Life.PAUSE in numeric order, and the activity is finishing; a pause without
                // finishing does not count.
                boolean isActuallyCloseActivity = !isClient && lifeState >= Life.PAUSE && isFinishing;
                LogUtils.d(mTag, "onLifeCycle: " + realTargetCls);
                if (isActuallyCloseActivity && !TextUtils.isEmpty(realTargetCls)) {
                    if (realTargetCls.startsWith(PREFIX_DISPLAY_IO_PATH) || realTargetCls.startsWith(PREFIX_MOPUB_PATH)) {
                        // 关闭的页面匹配admob广告弹起的页面则回调关闭事件
                        LogUtils.d(mTag, "触发自动强制关闭回调");
                        // invokeOutLoaderOnAdClosed lets one close through per ad, so this and
                        // AdmobListener.onAdClosed never both reach the callback.
                        invokeOutLoaderOnAdClosed();
                    }
                }
            }
        }.register(resContext.getApplicationContext());
    }

    @Override
    public void clear() {
        if (mResContext != null) {
            mActLifeReceiver.unregister(mResContext);
        }
        super.clear();
    }

    public AdmobListener getAdmobListener() {
        return admobListener;
    }

    public class AdmobListener extends AdListener {
        private AdmobListener() {
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            LogUtils.d(mTag, "onAdFailedToLoad: ");
            // The code is forwarded unchanged; if a success or failure was already reported for
            // this attach, this one is dropped.
            invokeOutLoadFailed(errorCode);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            LogUtils.d(mTag, "onAdLoaded: ");
            // false marks a fresh load, so the requester reports that the ad did not come from
            // cache.
            invokeOutLoadSuccess(false);
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            LogUtils.d(mTag, "onAdClosed: ");
            invokeOutLoaderOnAdClosed();
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            LogUtils.d(mTag, "onAdLeftApplication: ");
            // Leaving the app is reported as a click, the same as onAdClicked below, and click
            // reports have no once-guard.
            invokeOutLoaderOnAdClicked();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            LogUtils.d(mTag, "onAdOpened: ");
            invokeOutLoaderOnAdShowed();
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            LogUtils.d(mTag, "onAdClicked: ");
            invokeOutLoaderOnAdClicked();
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
        }
    }

}
