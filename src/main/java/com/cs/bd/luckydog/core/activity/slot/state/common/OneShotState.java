/*
 * Runs exactly one spin of the result given at start. onStart shows the slot, fills the button
 * with the remaining count, then starts the spin, which disables the button. When the view reports
 * completion the result is saved. Once it is saved, the state reloads through ReloadSlotState,
 * which then continues in ReadySlotState.
 */
package com.cs.bd.luckydog.core.activity.slot.state.common;

import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.activity.slot.state.AbsSlotState;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.util.LogUtils;

/**
 * 老虎机转动的状态：
 *
 * 注意，此状态是单次转动状态。
 */
public class OneShotState extends AbsSlotState {

    public static final String TAG = "OneShotState";

    public OneShotState() {
        super(TAG);
    }

    @Override
    public void onStart(@Nullable Object params) {
        super.onStart(params);
        mStrategy.showSlot();
        final RaffleResp slotResult = (RaffleResp) params;
        // A spin needs its result, so starting without one is an error.
        if (slotResult == null) throw new IllegalStateException();
        enableAction(slotResult);
        startSlotAndDisableAction(slotResult);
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
