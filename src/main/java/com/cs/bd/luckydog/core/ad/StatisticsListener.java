/*
 * Listens to ad requester callbacks and uploads statistics. When a rewarded video or interstitial
 * ad object loads, it uploads a request-success event with that ad's mediation adapter class name.
 * When the cache out-loader delivers an ad that was not already cached, it uploads a load event.
 */
package com.cs.bd.luckydog.core.ad;

import com.cs.bd.luckydog.core.statistic.Statistics;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.LoadedAd;
import flow.frame.lib.IAdHelper;

/**
 * 广告集成统计
 */
public class StatisticsListener extends AdRequester.Listener implements IAdHelper.ICacheAdOutLoaderListener {

    @Override
    public void onAdLoaded(AdRequester requester, LoadedAd loadedAd) {
        // The base listener runs first, and then the concrete type of the loaded object is
        // checked; an object of any other type uploads nothing.
        super.onAdLoaded(requester, loadedAd);
        Object adObj = loadedAd.adObj;
        if (adObj instanceof RewardedVideoAd) {
            RewardedVideoAd rewardedVideoAd = (RewardedVideoAd) adObj;
            String mediationName = rewardedVideoAd.getMediationAdapterClassName();
            // The two instanceof checks are independent, and each one reports its own adapter name
            // with false as the last flag.
            Statistics.uploadAdRequestSuccess(requester.getContext(), mediationName, requester.getAdId(), false);
        }

        if (adObj instanceof InterstitialAd) {
            InterstitialAd interstitialAd = (InterstitialAd) adObj;
            String mediationName = interstitialAd.getMediationAdapterClassName();
            Statistics.uploadAdRequestSuccess(requester.getContext(), mediationName, requester.getAdId(), false);
        }
    }

    @Override
    public void onCacheAdOutLoaded(AdRequester requester, int adSource, int adType, boolean alreadyCached) {
        // An ad served from the cache (alreadyCached true) is skipped, so only fresh loads are
        // counted.
        if (!alreadyCached) {
            Statistics.uploadAdLoad(requester.getContext(), requester.getAdId());
        }
    }
}
