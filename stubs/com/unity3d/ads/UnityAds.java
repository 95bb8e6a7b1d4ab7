package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.services.core.properties.SdkProperties;

/**
 * Stand-in for Unity Ads (not rebuilt; no ad network). The stand-in game has one placement, named
 * like the game: initialize reports it ready, and it stays ready. show reports start, then finish
 * COMPLETED. Callbacks go to the listener set last, posted to the main thread.
 */
public final class UnityAds {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile IUnityAdsListener sListener;
    private static volatile String sGameId;

    public static void setListener(IUnityAdsListener listener) {
        sListener = listener;
    }

    public static void initialize(Activity activity, final String gameId, IUnityAdsListener listener) {
        sListener = listener;
        sGameId = gameId;
        SdkProperties.setInitialized(true);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                sListener.onUnityAdsReady(gameId);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return placementId != null && placementId.equals(sGameId);
    }

    public static void show(Activity activity, final String placementId) {
        final IUnityAdsListener listener = sListener;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }

    public enum UnityAdsError {
    }

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }
}
