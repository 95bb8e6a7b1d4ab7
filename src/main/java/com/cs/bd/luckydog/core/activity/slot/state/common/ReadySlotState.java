/*
 * The idle, playable state: it shows the slot with the remaining-spin count and records display
 * statistics. A button click either spins at once when no ad is needed, or asks the presenter for
 * an ad and spins only after onAdRewarded. A completed spin is saved. After saving, the state
 * reloads through ReloadSlotState and returns to ReadySlotState with the new result.
 */
package com.cs.bd.luckydog.core.activity.slot.state.common;

import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.activity.slot.state.AbsSlotState;
import com.cs.bd.luckydog.core.activity.slot.strategy.SlotViewStrategies;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.LogUtils;

/**
 * 已准备好（老虎机可用）的状态
 */
public class ReadySlotState extends AbsSlotState {
    /**
     * Minimum gap, in ms, between two ad requests made by button clicks.
     */
    private static final long INTERVAL_AD_CLICK = 2000;
    /**
     * Time of the last click that requested an ad. It starts at 0, so the first click always
     * passes the gap check.
     */
    private long mLastClickShowAd;
    public static final String TAG = "ReadySlotState";

    private RaffleResp mSlotResult;

    public ReadySlotState() {
        super(TAG);
    }

    @Override
    public void onStart(@Nullable Object params) {
        super.onStart(params);
        mStrategy.showSlot();
        mSlotResult = (RaffleResp) params;
        if (mSlotResult == null) {
            throw new IllegalStateException();
        }
        enableAction(mSlotResult);
        // Style 1 is also counted as a popup shown.
        if ("1".equals(mStrategy.getCurrentStyle())){
            Statistics.uploadShowPopupWindow(mResContext,"1");
        }
        Statistics.uploadShowSlot(mResContext, mStrategy.getCurrentStyle());
    }

    @Override
    public void onActionButtonClick() {
        super.onActionButtonClick();
        RaffleResp slotResult = mSlotResult;
        if (slotResult == null) {
            throw new IllegalStateException();
        }
        SlotViewStrategies strategy = mContract.getStrategy();
        boolean needShowAd = strategy.needShowAd(mResContext, slotResult, slotResult.getFirstEvent().getId());
        if (!needShowAd) {
            startSlotAndDisableAction(slotResult);
        } else {
            final long now = System.currentTimeMillis();
            final long interval = now - mLastClickShowAd;
            // Debounce example: with the last request at 10,000 ms, a click at 11,500 (a gap of
            // 1,500) is ignored, and one at 12,000 requests the ad. The time is stored whatever
            // showAd returns.
            if (interval >= INTERVAL_AD_CLICK) {
                mPresenter.showAd();
                mLastClickShowAd = now;
            }
        }
        // Counted on every click, including clicks ignored by the gap check.
        Statistics.uploadClickSlot(mResContext, mStrategy.getCurrentStyle(), "1");
    }

    @Override
    public void onAdRewarded() {
        super.onAdRewarded();
        // An ad reward starts the spin only when a result is held; otherwise it is ignored.
        if (mSlotResult != null) {
            startSlotAndDisableAction(mSlotResult);
        }
    }

    @Override
    public void onSlotCompleted(RaffleResp result) {
        super.onSlotCompleted(result);
        //保存老虎机转动结果
        LogUtils.i(mTag, "老虎机转动完毕，执行数据库插入");
        mPresenter.saveSlotReward(result);
    }

    @Override
    public void onSlotRewardSaved(RaffleResp slotResult) {
        super.onSlotRewardSaved(slotResult);
        moveTo(ReloadSlotState.class, ReadySlotState.class);
    }
}
