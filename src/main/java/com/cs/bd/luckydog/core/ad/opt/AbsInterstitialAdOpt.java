/*
 * Interstitial adapters share a freshness rule: a loaded ad counts as available for one hour after
 * it was loaded.
 */
package com.cs.bd.luckydog.core.ad.opt;

import com.cs.bd.luckydog.core.ad.AdType;
import com.cs.bd.luckydog.core.ad.requester.SimpleAdRequester;

public abstract class AbsInterstitialAdOpt extends SimpleAdOpt {

    /** 广告请求成功的有效时长 */
    private static final long AVAILABLE_LENGTH = 3600000L;

    public AbsInterstitialAdOpt(String tag, AdType... adTypes) {
        super(tag, adTypes);
    }

    @Override
    public boolean isAdObjAvailable(SimpleAdRequester requester) {
        // Both conditions must hold: the ad object is non-null and its age is under 3,600,000 ms.
        // For example, an ad loaded 59 minutes ago passes and one loaded 61 minutes ago fails.
        long curMillis = System.currentTimeMillis();
        return requester.getAdObj() != null
                && curMillis - requester.getLoadedTimestamp() < AVAILABLE_LENGTH;
    }

}
