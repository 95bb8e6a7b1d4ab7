package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AppLovin ad service: every load succeeds with a new ad, posted to the main
 * thread.
 */
public class AppLovinAdService {

    private final Handler mMain = new Handler(Looper.getMainLooper());

    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.adReceived(new AppLovinAd() {
                });
            }
        });
    }
}
