/*
 * Base for interstitial ad options: a loaded ad counts as available for one hour after its load
 * timestamp, and subclasses supply show.
 */
package flow.frame.ad.opt;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Size;

import flow.frame.ad.AdType;
import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.LoadedAd;

/**
 * <br> ClassName:   flow.frame.ad.opt.InterstitialAdOpt
 */
public abstract class InterstitialAdOpt extends AbsAdOpt {
    //广告过期时间设置为 1 小时
    private static final long AVAILABLE_LENGTH = 60 * 60 * 1000;

    public InterstitialAdOpt(String tag, @Size(min = 1) AdType... adTypes) {
        super(tag, adTypes);
    }

    @Override
    public boolean isAvailable(LoadedAd loadedAd) {
        final long curMillis = System.currentTimeMillis();
        // Example: loaded 30 minutes ago gives 1,800,000 < 3,600,000, so the ad is available; at
        // exactly one hour the check fails.
        return curMillis - loadedAd.loadedTimestamp < AVAILABLE_LENGTH;
    }

    public abstract void show(AdRequester param, Activity ctx, Context resCtx, Object targetAdObj);
}
