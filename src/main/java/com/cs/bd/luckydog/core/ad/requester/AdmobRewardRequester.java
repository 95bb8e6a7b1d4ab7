/*
 * The requester is itself the RewardedVideoAdListener and turns each rewarded event into an
 * invokeOut* call: load result, opened as shown, closed, reward as play finished, and leaving the
 * app as a click. Started and completed are only logged. A lifecycle watcher like the interstitial
 * one reports a close when it sees a finishing non-client activity under the com.mopub package,
 * and clear unregisters it.
 */
package com.cs.bd.luckydog.core.ad.requester;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.luckydog.core.ad.opt.SimpleAdOpt;
import com.cs.bd.luckydog.core.helper.ActivityLifeReceiver;
import com.cs.bd.luckydog.core.util.BaseReceiver;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobRewardRequester extends SimpleAdRequester implements RewardedVideoAdListener {

    private static final String PREFIX_MOPUB_PATH = "com.mopub";

    /**
     * Kept so that clear can unregister the receiver the constructor registered.
     */
    private final BaseReceiver mActLifeReceiver;

    public AdmobRewardRequester(String tag, Activity activity, Context resContext, int adId, SimpleAdOpt rewardAdOpt) {
        super(tag, activity, resContext, adId, rewardAdOpt);
        LogUtils.d(mTag, "AdmobRewardRequester: 创建实例");
        // Same forced-close watcher as the interstitial requester, but it matches only the one
        // package prefix below. clear unregisters it.
        mActLifeReceiver = new ActivityLifeReceiver() {
            @Override
            public void onLifeCycle(int lifeState, String realTargetCls, boolean isClient, boolean isFinishing) {
                super.onLifeCycle(lifeState, realTargetCls, isClient, isFinishing);

                // True only for a non-client activity that is finishing with lifeState at or above
                // Life.PAUSE.
                boolean isActuallyCloseActivity = !isClient && lifeState >= Life.PAUSE && isFinishing;
                LogUtils.d(mTag, "onLifeCycle: " + realTargetCls);
                if (isActuallyCloseActivity && !TextUtils.isEmpty(realTargetCls)) {
                    if (realTargetCls.startsWith(PREFIX_MOPUB_PATH)) {
                        // 关闭的页面匹配admob广告弹起的页面则回调关闭事件
                        LogUtils.d(mTag, "触发自动强制关闭回调");
                        // invokeOutLoaderOnAdClosed lets one close through per ad, so this and
                        // onRewardedVideoAdClosed never both deliver it.
                        invokeOutLoaderOnAdClosed();
                    }
                }
            }
        }.register(resContext.getApplicationContext());
    }

    @Override
    public void clear() {
        if (mResContext != null) {
            mActLifeReceiver.unregister(mResContext);
        }
        super.clear();
    }

    // ============================ Ad Admob Callback ==================================

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Dropped if a load result was already reported for this attach.
        invokeOutLoadFailed(errorCode);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // false marks a fresh load rather than a cached one.
        invokeOutLoadSuccess(false);
    }

    @Override
    public void onRewardedVideoAdOpened() {
        LogUtils.v(mTag, "onRewardedVideoAdOpened: ");
        invokeOutLoaderOnAdShowed();
    }

    @Override
    public void onRewardedVideoStarted() {
        LogUtils.v(mTag, "onRewardedVideoStarted: ");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        LogUtils.v(mTag, "onRewardedVideoAdClosed: ");
        invokeOutLoaderOnAdClosed();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        LogUtils.v(mTag, "onRewarded: ");
        // Play finish is driven by the reward event, not by onRewardedVideoCompleted, which only
        // logs.
        invokeOutLoaderOnAdVideoPlayFinish();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        LogUtils.v(mTag, "onRewardedVideoAdLeftApplication: ");
        // Leaving the app counts as a click.
        invokeOutLoaderOnAdClicked();
    }

    @Override
    public void onRewardedVideoCompleted() {
        LogUtils.v(mTag, "onRewardedVideoCompleted: ");
    }
}
