/*
 * Adapts the framework's reward-video requester to ILuckyAdRequester, marking itself as
 * non-interstitial and reporting showing state from the base loaded and once-show flags.
 */
package com.cs.bd.luckydog.core.ad;

import android.content.Context;

import flow.frame.activity.ILifeCycle;
import flow.frame.ad.opt.AbsAdOpt;
import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.AutoAdRequesterListener;
import flow.frame.ad.requester.RewardAdRequester;
import flow.frame.lib.Env;

public class LuckyRewardAdRequester extends RewardAdRequester
        implements ILuckyAdRequester {

    public LuckyRewardAdRequester(String tag, Context context, Env env, int adId, AbsAdOpt... opts) {
        super(tag, context, env, adId, opts);
    }

    @Override
    public AdRequester asRequester() {
        return this;
    }

    @Override
    public boolean isInterstitial() {
        // Returning false lets a caller that holds only the ILuckyAdRequester interface tell this
        // reward requester apart from the interstitial one.
        return false;
    }

    @Override
    public String getLogTag() {
        return mTag;
    }

    @Override
    public boolean isShowing() {
        // Uses the same rule as the interstitial requester: the ad counts as showing only when it
        // is both loaded and shown once.
        return isLoaded() && isOnceShow();
    }

    @Override
    public AutoAdRequesterListener auto(ILifeCycle lifeCycle) {
        return super.auto(lifeCycle, false);
    }
}
