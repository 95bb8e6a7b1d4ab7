package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

/**
 * Stand-in for the AppLovin rewarded ad (not rebuilt; no ad network): preload always succeeds and
 * the ad stays ready until shown; show reports displayed, then playback ended fully watched, then
 * hidden. Every callback is posted to the main thread.
 */
public class AppLovinIncentivizedInterstitial {

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final AppLovinAd mAd = new AppLovinAd() {
    };
    private volatile boolean mReady;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mReady = true;
                listener.adReceived(mAd);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return mReady;
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        if (!mReady) {
            return;
        }
        mReady = false;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                displayListener.adDisplayed(mAd);
                playbackListener.videoPlaybackEnded(mAd, 100, true);
                displayListener.adHidden(mAd);
            }
        });
    }
}
