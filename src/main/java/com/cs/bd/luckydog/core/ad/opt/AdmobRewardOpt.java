/*
 * Adapter for AdMob rewarded video, built on the per-context RewardedVideoAd instance that
 * MobileAds hands out. Both initSdk and the out-loader set the requester as that instance's
 * listener. The out-loader attaches the instance and calls loadAd; if the instance already reports
 * loaded, it tells the requester that loading succeeded right away. Availability is read live from
 * isLoaded instead of from a load timestamp. show plays the ad, destroy releases the instance
 * through the resource context, and canUse forces video completion for ads mediated through a
 * mopub adapter.
 */
package com.cs.bd.luckydog.core.ad.opt;

import android.app.Activity;
import android.content.Context;

import com.cs.bd.luckydog.core.ad.AdType;
import com.cs.bd.luckydog.core.ad.requester.AdRequester;
import com.cs.bd.luckydog.core.ad.requester.AdmobRewardRequester;
import com.cs.bd.luckydog.core.ad.requester.SimpleAdRequester;
import com.cs.bd.luckydog.core.lib.IAdHelper;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class AdmobRewardOpt extends SimpleAdOpt {

    public static volatile AdmobRewardOpt INSTANCE = new AdmobRewardOpt();
    public static final String TAG = "AdmobRewardOpt";
    /**
     * This key is shared by the filter registration and the out-loader registration in prepare.
     */
    private static final AdType TYPE = new AdType(8, 4);

    private AdmobRewardOpt() {
        super(TAG);
        setSupportPlugin();
    }

    @Override
    public boolean canHandle(Object adObj) {
        return adObj instanceof RewardedVideoAd;
    }

    @Override
    public AdRequester newRequester(String tag, Activity activity, Context resContext, int adId) throws Throwable {
        // Touching the SDK class here means a missing SDK fails when the requester is created,
        // before prepare runs.
        tellClass(RewardedVideoAd.class);
        return new AdmobRewardRequester(tag, activity, resContext, adId, this);
    }

    @Override
    public boolean canUse(Object adObj, AdRequester adRequester) {
        if (adObj instanceof RewardedVideoAd) {
            RewardedVideoAd rewardedVideoAd = (RewardedVideoAd) adObj;
            try {
                String mediationName = rewardedVideoAd.getMediationAdapterClassName();
                LogUtils.d(TAG, "canUse: Mediation Name:", mediationName);
                Statistics.uploadAdRequestSuccess(adRequester.getResContext(), mediationName, adRequester.getAdId(), false);
                /* mopub 媒介时强制标记视频已播放完成 */
                if (mediationName != null && mediationName.startsWith("mopub")) {
                    adRequester.forceVideoFinished();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtils.d(TAG, "canUse: 获取 Mediation Name 发生异常：", e);
            }
        }

        return super.canUse(adObj, adRequester);
    }

    @Override
    public void destroy(AdRequester requester) {
        super.destroy(requester);
        // Only a held RewardedVideoAd is released, and it is released with the resource context,
        // the same context initSdk uses to fetch the instance.
        Object obj = requester.getAdObj();
        if (obj instanceof RewardedVideoAd) {
            RewardedVideoAd rewardedVideoAd = (RewardedVideoAd) obj;
            rewardedVideoAd.destroy(requester.getResContext());
        }
    }

    @Override
    public boolean isAdObjAvailable(SimpleAdRequester requester) {
        // Readiness is whatever isLoaded reports at this moment. It is false when nothing is
        // attached or when the attached object is of another type.
        Object obj = requester.getOutAdObj();
        boolean loaded = false;
        if (obj instanceof RewardedVideoAd) {
            RewardedVideoAd ad = (RewardedVideoAd) obj;
            loaded = ad.isLoaded();
        }
        return loaded;
    }

    @Override
    public void initSdk(AdRequester requester) {
        // The cast requires a requester that came from this adapter's newRequester. It fetches the
        // shared instance for the resource context and makes the requester its listener.
        AdmobRewardRequester admobRequester = (AdmobRewardRequester) requester;
        RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance(requester.getResContext());
        ad.setRewardedVideoAdListener(admobRequester);
    }

    @Override
    public void show(SimpleAdRequester requester, Activity realAct) {
        // Throws when the held object is null or is not a RewardedVideoAd.
        RewardedVideoAd ad = (RewardedVideoAd) requester.getAdObj();
        ad.show();
    }

    @Override
    public void prepare(final AdRequester requester, IAdHelper.IAdLoader loader) {
        final AdmobRewardRequester admobRequester = (AdmobRewardRequester) requester;
        loader.addFilterType(TYPE);
        loader.addOutAdLoader(TYPE, new IAdHelper.IAdOutLoader() {

            @Override
            public void loadOutAd(Context context, IAdHelper.IOutLoaderCallback outCallback,
                                  IAdHelper.IAdSource source) {
                // The instance is fetched with the loader's context before the destroyed-requester
                // check, so it is obtained even when the method returns early.
                RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance(context);
                Activity activity = admobRequester.getActivity();
                Context resContext = admobRequester.getResContext();
                if (activity == null || resContext == null) {
                    LogUtils.v(admobRequester.mTag, "loadOutAd: 当广告SDK回调时 AdRequester 已经被销毁");
                    admobRequester.clear();
                    return;
                }
                MobileAds.initialize(resContext.getApplicationContext(),
                        source.getSourceInitId());
                ad.setRewardedVideoAdListener(admobRequester);
                admobRequester.attach(ad, outCallback);
                ad.loadAd(source.getAdUnitId(), new AdRequest.Builder().build());
                // Checked right after loadAd. If the shared instance already holds a loaded ad,
                // success is reported immediately with true and no load statistic is uploaded.
                // Otherwise only the start of the load is recorded.
                if (admobRequester.isAdObjAvailable()) {
                    LogUtils.v(admobRequester.mTag, "loadOutAd: " +
                            "当前 Admob 平台已经存在缓存好的广告，直接判定加载成功");
                    admobRequester.invokeOutLoadSuccess(true);
                } else {
                    LogUtils.v(admobRequester.mTag, "loadOutAd: 通过 admob.loadAd 获取广告");
                    Statistics.uploadAdLoad(context, admobRequester.getAdId());
                }
            }
        });
    }

}
