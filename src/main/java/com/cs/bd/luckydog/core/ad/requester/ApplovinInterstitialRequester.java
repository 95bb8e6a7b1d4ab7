/*
 * The requester implements all four AppLovin listener interfaces itself. It maps each event onto
 * an invokeOut* call: received as load success, failure with its code, playback end as play
 * finished, hidden as closed, and clicked as clicked. Playback begin and display are only logged.
 */
package com.cs.bd.luckydog.core.ad.requester;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.cs.bd.luckydog.core.ad.opt.SimpleAdOpt;
import com.cs.bd.luckydog.core.util.LogUtils;

public class ApplovinInterstitialRequester extends SimpleAdRequester
    implements AppLovinAdLoadListener, AppLovinAdVideoPlaybackListener, AppLovinAdDisplayListener, AppLovinAdClickListener {


    public ApplovinInterstitialRequester(String tag, Activity activity, Context resContext, int adId, SimpleAdOpt adOpt) {
        super(tag, activity, resContext, adId, adOpt);
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        LogUtils.d(mTag, "adReceived: ");
        // Stored before the success call because invokeOutLoadSuccess passes mOutAdObj to
        // onFinish; in the other order the callback would get the earlier object.
        setOutAdObj(appLovinAd);
        invokeOutLoadSuccess(false);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        LogUtils.d(mTag, "failedToReceiveAd: ");
        invokeOutLoadFailed(errorCode);
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        LogUtils.d(mTag, "videoPlaybackBegan: ");
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
        LogUtils.d(mTag, "videoPlaybackEnded: ");
        // Reported on every playback end, whatever percentViewed or fullyWatched say.
        invokeOutLoaderOnAdVideoPlayFinish();
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        LogUtils.d(mTag, "adDisplayed: ");
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        LogUtils.d(mTag, "adHidden: ");
        invokeOutLoaderOnAdClosed();
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        LogUtils.d(mTag, "adClicked: ");
        invokeOutLoaderOnAdClicked();
    }
}
