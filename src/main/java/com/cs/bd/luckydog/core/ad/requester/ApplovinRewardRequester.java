/*
 * The requester implements the AppLovin load, reward, playback, display and click listeners itself
 * and maps received, failed, clicked and hidden onto invokeOut* calls. The reward validation
 * callbacks, decline, display and playback begin only log, so none of them reach the out callback.
 * Play finish comes only from a playback end that was fully watched.
 */
package com.cs.bd.luckydog.core.ad.requester;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.cs.bd.luckydog.core.ad.opt.SimpleAdOpt;
import com.cs.bd.luckydog.core.util.LogUtils;

import java.util.Map;

public class ApplovinRewardRequester extends SimpleAdRequester
    implements AppLovinAdLoadListener, AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener, AppLovinAdDisplayListener, AppLovinAdClickListener {


    public ApplovinRewardRequester(String tag, Activity activity, Context resContext, int adId, SimpleAdOpt rewardAdOpt) {
        super(tag, activity, resContext, adId, rewardAdOpt);
    }

    // ============================ Applovin Callback ==================================

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        // The AppLovinAd is not stored here, so onFinish receives whatever object attach set.
        invokeOutLoadSuccess(false);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        invokeOutLoadFailed(errorCode);
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        LogUtils.d(mTag, "adClicked: ");
        invokeOutLoaderOnAdClicked();
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        LogUtils.d(mTag, "adDisplayed: ");
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        LogUtils.d(mTag, "adHidden: ");
        // Close has a once-guard, so a second hide for the same attach is dropped.
        invokeOutLoaderOnAdClosed();
    }

    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
        // The reward outcome, like the other validation callbacks below, is only logged; no invoke
        // call follows.
        LogUtils.d(mTag, "userRewardVerified: ");
    }

    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
        LogUtils.d(mTag, "userOverQuota: ");
    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
        LogUtils.d(mTag, "userRewardRejected: ");
    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
        LogUtils.d(mTag, "validationRequestFailed: ");
    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
        LogUtils.d(mTag, "userDeclinedToViewAd: ");
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        LogUtils.d(mTag, "videoPlaybackBegan: ");
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
        LogUtils.d(mTag, "videoPlaybackEnded: ");
        // Play finished comes from a fully watched playback end, not from userRewardVerified.
        if (fullyWatched) {
            // Example: an end with fullyWatched true reports play finished; an end with
            // fullyWatched false reports nothing, however large percentViewed is.
            invokeOutLoaderOnAdVideoPlayFinish();
        }
    }

}
