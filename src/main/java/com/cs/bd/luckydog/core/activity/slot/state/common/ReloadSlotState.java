/*
 * Fetches a new slot result and forwards it to a chosen next state. onStart stores the next state
 * class from its parameter and asks the presenter to pick a slot; onSlotPicked moves to that class
 * with the picked result. getNextState reports the stored class.
 */
package com.cs.bd.luckydog.core.activity.slot.state.common;

import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.activity.slot.ISlotContract;
import com.cs.bd.luckydog.core.activity.slot.state.AbsSlotState;
import com.cs.bd.luckydog.core.activity.slot.strategy.SlotViewStrategies;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.util.LogUtils;

/**
 * 老虎机重新加载的状态
 */
public class ReloadSlotState extends AbsSlotState {

    public static final String TAG = "ReloadSlotState";
    private Class<? extends AbsSlotState> mNextState;

    public ReloadSlotState() {
        super(TAG);
    }

    @Override
    public Class<? extends AbsSlotState> getNextState() {
        return mNextState;
    }

    @Override
    public void onStart(@Nullable Object params) {
        super.onStart(params);
        // Unchecked cast: the parameter must be a state class, as passed by OneShotState,
        // ReadySlotState and the countdown set up in AbsSlotState.
        mNextState = (Class<? extends AbsSlotState>) params;
        mPresenter.pickSlot();
    }

    @Override
    public void onSlotPicked(RaffleResp slotResult) {
        super.onSlotPicked(slotResult);
        // Applies only when getStartStamp() is 1, which the log below treats as the first entry to
        // the screen, and only in reward-after-ad mode. In that case the screen finishes, instead
        // of moving on, if an ad is needed but none is loaded.
        if (getStartStamp() == 1) {
            ISlotContract contract = (ISlotContract) mStrategy.getContract();
            SlotViewStrategies strategies = contract.getStrategy();
            if (strategies.isRewardAfterAd()) {
                //若使用广告后奖励的模式，且需要广告且不存在广告，则直接退出老虎机
                boolean needShowAd = strategies.needShowAd(mResContext, slotResult, slotResult.getFirstEvent().getId());
                boolean hasAd = mPresenter.getAd().hasAnyLoaded();
                if (needShowAd && !hasAd) {
                    LogUtils.e(TAG, "onSlotPicked: Ab要求广告但首次进入本界面时不存在广告，立即关闭");
                    mDelegate.finish();
                    return;
                }
            }
        }
        moveTo(mNextState, slotResult);
    }
}
