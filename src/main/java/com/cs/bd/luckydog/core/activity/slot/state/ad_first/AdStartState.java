/*
 * Decides whether an ad comes before the single spin of the result passed to onStart. If the
 * strategy needs no ad, it moves straight to OneShotState with the result. If an ad is needed and
 * one is already loaded, it shows the ad and moves to OneShotState only after onAdRewarded. If an
 * ad is needed but none is loaded, or the ad is interrupted, the screen finishes without spinning.
 */
package com.cs.bd.luckydog.core.activity.slot.state.ad_first;

import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.activity.slot.state.AbsSlotState;
import com.cs.bd.luckydog.core.activity.slot.state.common.OneShotState;
import com.cs.bd.luckydog.core.activity.slot.strategy.SlotViewStrategies;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.util.LogUtils;

/**
 *
 * 老虎机开始时，检测广告是否需要的状态
 */
public class AdStartState extends AbsSlotState {

    public static final String TAG = "AdStartState";
    private RaffleResp mSlotResult;

    public AdStartState() {
        super(TAG);
    }

    @Override
    public void onStart(@Nullable Object params) {
        super.onStart(params);
        mSlotResult = (RaffleResp) params;
        if (mSlotResult == null) throw new IllegalStateException();

        SlotViewStrategies strategy = mContract.getStrategy();
        boolean needShowAd = strategy.needShowAd(mResContext, mSlotResult, mSlotResult.getFirstEvent().getId());
        LogUtils.d(mTag, "onSlotPicked: 当前老虎机参数：", mSlotResult, "，ab是否需要广告:", needShowAd);
        if (needShowAd) {
            //1. 广告缓存不存在，进入默认
            //2. 广告缓存存在，则进入广告，再进入默认
            boolean hasAd = mPresenter.getAd().hasAnyLoaded();
            if (hasAd) {
                LogUtils.d(mTag, "onSlotPicked: 存在缓存广告，立即展示");
                // The return value of showAd is ignored; this state then waits for onAdRewarded or
                // onAdInterrupted.
                mPresenter.showAd();
            } else {
                LogUtils.d(mTag, "onSlotPicked: 不存在缓存广告，返回默认界面");
                mDelegate.finish();
            }
        } else {
            LogUtils.d(mTag, "onSlotPicked: AB无需广告，直接进入老虎机转动");
            //进入老虎机转动
            moveTo(OneShotState.class, mSlotResult);
        }
    }

    @Override
    public void onAdRewarded() {
        super.onAdRewarded();
        // The result from onStart is still needed for the spin, so reaching this point without it
        // is an error.
        if (mSlotResult == null) throw new IllegalStateException();
        LogUtils.d(mTag, "onAdRewarded: 广告展示完毕，进入老虎机转动");
        moveTo(OneShotState.class, mSlotResult);
    }

    @Override
    public void onAdInterrupted() {
        super.onAdInterrupted();
        LogUtils.d(mTag, "onAdInterrupted: 广告展示中断，返回默认界面");
        mDelegate.finish();
    }
}
