/*
 * Loads a full-screen video ad for use as an interstitial through TTAdSdk, then shows it. prepare
 * registers an out loader for one ad type. When an ad loads, the loader forwards its events to the
 * out listener and calls onFinish right away, without waiting for caching. onLoaded labels the
 * loaded ad as a video. show replaces the interaction listener so that events during display go to
 * the AdRequester, then starts playback on the requester's context.
 */
package flow.frame.ad.opt.tt;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.InterstitialAdOpt;
import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.LoadedAd;
import flow.frame.lib.IAdHelper;
import flow.frame.util.FlowLog;

public class TTInterstitialVideoOutOpt extends InterstitialAdOpt {

    public static final String TAG = "TTInterstitialVideoOutOpt";

    private static final AdType AD_TYPE = new AdType(64, 7);

    public TTInterstitialVideoOutOpt() {
        super(TAG, AD_TYPE);
    }

    @Override
    public boolean canHandle(Object adObj) {
        return adObj instanceof TTFullScreenVideoAd;
    }

    @Override
    protected Class[] resolveClasses() {
        return new Class[]{TTFullScreenVideoAd.class, TTFullScreenVideoActivity.class};
    }

    @Override
    public void prepare(final AdRequester requester, IAdHelper.IAdLoader loader) {
        // The type is both registered as a filter and bound to this loader, and prepare repeats
        // both steps each time it runs.
        loader.addFilterType(AD_TYPE);
        loader.addOutAdLoader(AD_TYPE, new IAdHelper.IAdOutLoader() {

            @Override
            public void loadOutAd(Context context, final IAdHelper.IOutLoaderListener outListener, IAdHelper.IAdSource source) {
                FlowLog.d(TAG, "loadOutAd: 调用了 outLoader" + requester.mTag, " source = ", source);
                // Each load builds a new slot from the source's ad unit id, with a 1080 by 1920
                // accepted image size.
                AdSlot adSlot = new AdSlot.Builder()
                        //必填，广告位ID Id
                        .setCodeId(source.getAdUnitId())
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                        .setOrientation(1)
                        .build();

                TTAdSdk.getAdManager().createAdNative(context)
                        .loadFullScreenVideoAd(adSlot,
                                new TTAdNative.FullScreenVideoAdListener() {
                                    @Override
                                    public void onError(int code, String message) {
                                        FlowLog.d(TAG, "onError: 穿山甲视频插屏加载失败，code=", code, " msg=", message);
                                        // The SDK error code is passed to the out listener
                                        // unchanged.
                                        outListener.onException(code);
                                    }

                                    @Override
                                    public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ttFullScreenVideoAd) {
                                        // The interaction listener is attached before onFinish is
                                        // called, and the load is reported as finished as soon as
                                        // the ad object arrives, not when the video is cached.
                                        FlowLog.d(TAG, "onFullScreenVideoAdLoad: ", ttFullScreenVideoAd);
                                        //画面加载好了，就可以直接用了
                                        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                                            @Override
                                            public void onAdShow() {
                                                FlowLog.d(TAG, "onAdShow: ");
                                                // Until show replaces this listener, show, click,
                                                // close and completion events go to the out
                                                // listener.
                                                outListener.onAdShowed(ttFullScreenVideoAd);
                                            }

                                            @Override
                                            public void onAdVideoBarClick() {
                                                FlowLog.d(TAG, "onAdVideoBarClick: ");
                                                outListener.onAdClicked(ttFullScreenVideoAd);
                                            }

                                            @Override
                                            public void onAdClose() {
                                                FlowLog.d(TAG, "onAdClose: ");
                                                outListener.onAdClosed(ttFullScreenVideoAd);
                                            }

                                            @Override
                                            public void onVideoComplete() {
                                                FlowLog.d(TAG, "onVideoComplete: ");
                                                outListener.onAdVideoPlayFinish(ttFullScreenVideoAd);
                                            }

                                            @Override
                                            public void onSkippedVideo() {
                                                // A skip is only logged, and no close or finish
                                                // event is reported for it.
                                                FlowLog.d(TAG, "onSkippedVideo: ");
                                            }
                                        });
                                        //必须
                                        outListener.onFinish(ttFullScreenVideoAd);
                                    }

                                    @Override
                                    public void onFullScreenVideoCached() {
                                        // Caching is only logged and does not affect when the ad
                                        // counts as ready.
                                        FlowLog.d(TAG, "onFullScreenVideoCached: FullVideoAd video cached");
                                    }
                                });
            }
        });
    }

    @Override
    public void onLoaded(AdRequester requester, LoadedAd loadedAd) {
        super.onLoaded(requester, loadedAd);
        // After the base handling, the loaded ad is labelled "ad_label.is_video" with the value
        // true.
        loadedAd.setLabel("ad_label.is_video", Boolean.valueOf(true));
    }

    @Override
    public void show(final AdRequester requester, Activity container, Context activityContext, Object adObj) {
        final TTFullScreenVideoAd ad = (TTFullScreenVideoAd) adObj;
        // The listener set at load time is cleared, then replaced with one bound to this
        // requester, so events during display reach requester callbacks instead of the out
        // listener.
        ad.setFullScreenVideoAdInteractionListener(null);
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                FlowLog.d(TAG, "onAdShow_reset: ");
                requester.onAdShowed(ad);
            }

            @Override
            public void onAdVideoBarClick() {
                FlowLog.d(TAG, "onAdVideoBarClick_reset: ");
                requester.onAdClicked(ad);
            }

            @Override
            public void onAdClose() {
                FlowLog.d(TAG, "onAdClose_reset: ");
                requester.onAdClosed(ad);
            }

            @Override
            public void onVideoComplete() {
                FlowLog.d(TAG, "onVideoComplete_reset: ");
                // Video completion maps to the requester's onVideoPlayFinish.
                requester.onVideoPlayFinish(ad);
            }

            @Override
            public void onSkippedVideo() {
                FlowLog.d(TAG, "onSkippedVideo_reset: ");

            }
        });
        // Playback uses the requester's context, not the container argument. That context must be
        // an Activity, or the cast throws ClassCastException.
        ad.showFullScreenVideoAd((Activity) requester.getContext());
    }
}
