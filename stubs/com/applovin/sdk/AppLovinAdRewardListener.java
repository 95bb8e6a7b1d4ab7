package com.applovin.sdk;

import java.util.Map;

/**
 * Stand-in for the AppLovin reward listener.
 */
public interface AppLovinAdRewardListener {

    void userRewardVerified(AppLovinAd ad, Map<String, String> response);

    void userOverQuota(AppLovinAd ad, Map<String, String> response);

    void userRewardRejected(AppLovinAd ad, Map<String, String> response);

    void validationRequestFailed(AppLovinAd ad, int errorCode);

    void userDeclinedToViewAd(AppLovinAd ad);
}
