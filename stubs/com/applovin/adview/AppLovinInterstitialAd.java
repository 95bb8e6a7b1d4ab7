package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for the AppLovin interstitial (not rebuilt; no ad network): showAndRender reports
 * displayed, then hidden, posted to the main thread.
 */
public class AppLovinInterstitialAd {

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private final Handler mMain = new Handler(Looper.getMainLooper());
            private AppLovinAdDisplayListener mDisplayListener;

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                mDisplayListener = listener;
            }

            // Click and video-playback listeners are dropped in this stub, unlike AppLovin's,
            // which calls them while the ad shows.
            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
            }

            @Override
            public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
            }

            @Override
            public void showAndRender(final AppLovinAd ad) {
                final AppLovinAdDisplayListener listener = mDisplayListener;
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.adDisplayed(ad);
                        listener.adHidden(ad);
                    }
                });
            }
        };
    }
}
