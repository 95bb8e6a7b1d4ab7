/*
 * Loads reward video ads through TTAdSdk with the shared TTRewardLinker as the callback, and shows
 * them in the container activity. prepare keeps the base setup, then registers a caching out
 * loader for one ad type. Each load builds a slot from the source's ad unit id, resets the linker,
 * attaches the out listener and starts the request. isAvailable accepts every loaded ad.
 */
package flow.frame.ad.opt.tt;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.RewardAdOpt;
import flow.frame.ad.opt.SimpleCacheAdOutLoader;
import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.LoadedAd;
import flow.frame.lib.IAdHelper;

public class TTRewardOutOpt extends RewardAdOpt {

    public static final String TAG = "TTRewardOutOpt";

    private static final AdType AD_TYPE = new AdType(64, 4);

    public TTRewardOutOpt() {
        super(TAG, AD_TYPE);
    }

    @Override
    protected Class[] resolveClasses() {
        return new Class[]{TTRewardVideoAd.class};
    }

    @Override
    public boolean canHandle(Object adObj) {
        return adObj instanceof TTRewardVideoAd;
    }

    @Override
    public void prepare(final AdRequester requester, IAdHelper.IAdLoader loader) {
        // The base preparation runs first, and then this opt's type is added as a filter with its
        // loader.
        super.prepare(requester, loader);
        loader.addFilterType(AD_TYPE);
        loader.addOutAdLoader(AD_TYPE, new SimpleCacheAdOutLoader() {
            @Override
            public void loadOutAd(Context context, IAdHelper.IOutLoaderListener outListener, IAdHelper.IAdSource iAdSource) {
                AdSlot slot = new AdSlot.Builder()
                        .setCodeId(iAdSource.getAdUnitId())
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                        .setRewardName("金币")
                        .setAdCount(Integer.MAX_VALUE)
                        .setRewardAmount(1)
                        .setUserID("user")
                        .setOrientation(1)
                        .build();

                // 请求加载激励视频广告
                TTRewardLinker.INSTANCE.clear();
                // The clear() above drops the previous request's state, and then attach binds this
                // request's out listener to the shared linker.
                TTRewardLinker.INSTANCE.attach(null, outListener);
                // The linker receives the load result and, after loading, the ad's interaction
                // events.
                TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(slot, TTRewardLinker.INSTANCE);
            }
        });
    }

    @Override
    public boolean isAvailable(LoadedAd loadedAd) {
        // Always returns true, with no expiry or shown-state check for the loaded ad.
        return true;
    }

    @Override
    public void show(AdRequester requester, Activity container, Context activityContext, Object adObj) {
        TTRewardVideoAd ad = (TTRewardVideoAd) adObj;

        // Playback starts in the container activity that was passed in.
        ad.showRewardVideoAd(container);
    }
}
