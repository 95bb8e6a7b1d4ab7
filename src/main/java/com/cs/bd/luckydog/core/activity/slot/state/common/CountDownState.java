/*
 * Locks the slot until the end of the current day, then moves on. onStart shows the slot, disables
 * the button and starts the countdown view; onCountDownFinished passes the Params' next state and
 * its parameters to moveTo. Params must be given, since both methods depend on it.
 */
package com.cs.bd.luckydog.core.activity.slot.state.common;

import android.support.annotation.Nullable;
import android.text.format.DateUtils;

import com.cs.bd.luckydog.core.activity.slot.state.AbsSlotState;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.TimeUtils;

/**
 * 开始倒计时的状态
 */
public class CountDownState extends AbsSlotState {
    public static final String TAG = "CountDownState";
    private Params mParams;

    public CountDownState() {
        super(TAG);
    }

    @Override
    public void onStart(@Nullable Object params) {
        super.onStart(params);
        mParams = (Params) params;
        if (mParams == null) {
            throw new IllegalStateException();
        }
        mStrategy.showSlot();
        disableAction();
        long curTime = mParams.mCurRealTimestamp;
        // Start of the day that contains curTime, as computed by TimeUtils; one DAY_IN_MILLIS
        // later is the next day's start.
        long dayStart = TimeUtils.getDayStart(curTime);
        long dayEnd = dayStart + DateUtils.DAY_IN_MILLIS;
        // Time left until the next day's start, plus 100 ms. One hour before dayEnd, len is
        // 3,600,000 + 100 = 3,600,100 ms.
        long len = dayEnd - curTime + 100;//补差
        LogUtils.d(mTag, "onStart: 开始倒计时", len);

        mStrategy.getCountDownTextView().startCountDownByLength(len);
    }

    @Override
    public void onCountDownFinished() {
        super.onCountDownFinished();
        moveTo(mParams.mNextState, mParams.mNextStateParams);
    }

    /**
     * 状态参数
     */
    public static class Params {
        final long mCurRealTimestamp;
        /**
         * Target of moveTo when the countdown ends; AbsSlotState passes ReloadSlotState here, with
         * ReadySlotState as its parameter.
         */
        final Class<? extends AbsSlotState> mNextState;
        final Object mNextStateParams;

        public Params(long curRealTimestamp, Class<? extends AbsSlotState> nextState) {
            this(curRealTimestamp, nextState, null);
        }

        public Params(long curRealTimestamp, Class<? extends AbsSlotState> nextState, @Nullable Object nextStateParams) {
            mCurRealTimestamp = curRealTimestamp;
            mNextState = nextState;
            mNextStateParams = nextStateParams;
        }
    }
}
