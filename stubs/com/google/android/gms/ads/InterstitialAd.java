package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AdMob interstitial (not rebuilt; no ad network): loadAd always succeeds, and
 * show reports opened, then closed. Every callback is posted to the main thread.
 */
public final class InterstitialAd {

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private AdListener mListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        final AdListener listener = mListener;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded();
            }
        });
    }

    public void show() {
        final AdListener listener = mListener;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }

    /** No mediation adapter serves the stand-in. */
    public String getMediationAdapterClassName() {
        return null;
    }
}
