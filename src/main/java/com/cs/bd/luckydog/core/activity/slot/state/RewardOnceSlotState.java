/*
 * Handles a single prize: on start it shows a reward dialog for the given result, and the screen
 * closes after at most one ad. Closing the dialog finishes the screen at once; taking the award
 * saves the result. Once the result is saved, an ad plays only if the strategy asks for one and
 * the presenter manages to show it; otherwise the screen finishes. Every ad outcome (rewarded,
 * interrupted or no ad) also finishes the screen.
 */
package com.cs.bd.luckydog.core.activity.slot.state;

import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.activity.slot.dialog.SlotRewardDialog;
import com.cs.bd.luckydog.core.activity.slot.strategy.SlotViewStrategies;
import com.cs.bd.luckydog.core.http.bean.ITimestampHolder;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.LogUtils;

/**
 * 只展示一次Dialog和一次广告的简单状态
 */
public class RewardOnceSlotState extends AbsSlotState {
    public static final String TAG = "RewardOnceSlotState";
    private RaffleResp mSlotResult;

    public RewardOnceSlotState() {
        super(TAG);
    }

    @Override
    public void onStart(@Nullable Object params) {
        super.onStart(params);

        mSlotResult = (RaffleResp) params;
        // The dialog needs a result, so starting without a RaffleResp is treated as an error.
        if (mSlotResult == null) throw new IllegalStateException();

        showRewardDialog();
    }

    private void showRewardDialog() {
        SlotRewardDialog slotRewardDialog = new SlotRewardDialog(mActivity, mResContext, mStrategy.getCurrentStyle());
        slotRewardDialog.setRewardResult(mSlotResult);
        slotRewardDialog.setListener(new SlotRewardDialog.Listener() {
            @Override
            public void onDirectClose(String type) {
                mDelegate.finish();
            }

            @Override
            public void onGetAward(RaffleResp rewardResult) {
                // Saves the result stored in onStart, not the dialog's argument; onSlotRewardSaved
                // then decides whether an ad plays.
                mPresenter.saveSlotReward(mSlotResult);
            }
        });
        slotRewardDialog.show();
        Statistics.uploadShowPopupWindow(mActivity,mStrategy.getCurrentStyle());
    }

    @Override
    public void onReachLimitation(ITimestampHolder curRealTimestamp, int eventId) {
        SlotViewStrategies strategy = mContract.getStrategy();
        boolean needShowAd = strategy.needShowAd(mResContext, curRealTimestamp, eventId);
        LogUtils.d(mTag, "ab是否需要广告:", needShowAd);
        // Replaces the base countdown. showAd is only attempted when an ad is needed, and the
        // screen finishes if none is needed or showAd returns false.
        if (!needShowAd || !mPresenter.showAd()) {
            mDelegate.finish();
        }
    }

    @Override
    public void onSlotRewardSaved(RaffleResp slotResult) {
        super.onSlotRewardSaved(slotResult);
        SlotViewStrategies strategy = mContract.getStrategy();
        boolean needShowAd = strategy.needShowAd(mResContext, slotResult, slotResult.getFirstEvent().getId());
        LogUtils.d(mTag, "ab是否需要广告:", needShowAd);
        // Same rule as onReachLimitation, but the ad check uses the saved result and its first
        // event's id.
        if(!needShowAd || !mPresenter.showAd()) {
            mDelegate.finish();
        }
    }

    @Override
    public void onAdRewarded() {
        super.onAdRewarded();
        mDelegate.finish();
    }

    @Override
    public void onAdInterrupted() {
        super.onAdInterrupted();
        mDelegate.finish();
    }

    @Override
    public void onNoAd() {
        super.onNoAd();
        mDelegate.finish();
    }
}
