/*
 * Adapts a loaded TTSplashAd to SplashAdOpt. onLoaded attaches an interaction listener that
 * forwards clicks and shows to the AdRequester, and reports both skipping and running out of time
 * as a close. fillContainer then places the ad's splash view in the given container.
 */
package flow.frame.ad.opt.tt;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.SplashAdOpt;
import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.LoadedAd;

public class TTSplashAdOpt extends SplashAdOpt {

    public static final String TAG = "TTSplashAdOpt";

    private static final AdType TYPE_SPLASH = new AdType(64, 8);

    public TTSplashAdOpt() {
        super(TAG, TYPE_SPLASH);
    }

    @Override
    public boolean canHandle(Object adObj) {
        return adObj instanceof TTSplashAd;
    }

    @Override
    protected Class[] resolveClasses() {
        return new Class[]{TTAdNative.class};
    }

    @Override
    public void onLoaded(final AdRequester requester, final LoadedAd loadedAd) {
        super.onLoaded(requester, loadedAd);
        // The cast relies on canHandle having accepted this ad object as a TTSplashAd.
        TTSplashAd ad = (TTSplashAd) loadedAd.adObj;
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                requester.onAdClicked(loadedAd.adObj);
            }

            @Override
            public void onAdShow(View view, int i) {
                requester.onAdShowed(loadedAd.adObj);
            }

            // Skipping and timing out both map to onAdClosed, so the requester cannot tell them
            // apart.
            @Override
            public void onAdSkip() {
                requester.onAdClosed(loadedAd.adObj);
            }

            @Override
            public void onAdTimeOver() {
                requester.onAdClosed(loadedAd.adObj);
            }
        });
    }

    @Override
    public boolean fillContainer(ViewGroup container, Object adObj) {
        TTSplashAd splashAd = (TTSplashAd) adObj;
        View splashView = splashAd.getSplashView();
        // If the ad has no splash view, the method returns false and leaves the container
        // untouched.
        if (splashView != null) {
            // detach runs before addView, because Android's addView throws IllegalStateException
            // for a view that still has a parent.
            detach(splashView);

            // The container is emptied first, so the splash view becomes its only child.
            container.removeAllViews();
            container.addView(splashView);
            return true;
        }
        return false;
    }
}
