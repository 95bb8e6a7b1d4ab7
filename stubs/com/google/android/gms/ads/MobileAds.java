package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Stand-in for the AdMob entry point (not rebuilt; no ad network). The one rewarded video ad always
 * loads and stays loaded until shown; show reports opened, then rewarded, then closed. Every
 * callback goes to the listener set last, posted to the main thread.
 */
public class MobileAds {

    private static RewardedVideoAd sRewardedVideoAd;

    public static void initialize(Context context, String appId) {
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (sRewardedVideoAd == null) {
            sRewardedVideoAd = new StandInRewardedVideoAd();
        }
        return sRewardedVideoAd;
    }

    private static final class StandInRewardedVideoAd implements RewardedVideoAd {

        private final Handler mMain = new Handler(Looper.getMainLooper());
        private volatile RewardedVideoAdListener mListener;
        private volatile boolean mLoaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            mListener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    mLoaded = true;
                    mListener.onRewardedVideoAdLoaded();
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return mLoaded;
        }

        @Override
        public void show() {
            if (!mLoaded) {
                return;
            }
            mLoaded = false;
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    RewardedVideoAdListener listener = mListener;
                    listener.onRewardedVideoAdOpened();
                    listener.onRewarded(new RewardItem() {
                    });
                    listener.onRewardedVideoAdClosed();
                }
            });
        }

        @Override
        public void destroy(Context context) {
            mLoaded = false;
        }

        /** No mediation adapter serves the stand-in. */
        @Override
        public String getMediationAdapterClassName() {
            return null;
        }
    }
}
