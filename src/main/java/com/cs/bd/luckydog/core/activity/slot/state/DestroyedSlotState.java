/*
 * Terminal state for a slot page that has closed: its finish and limitation callbacks only log and
 * move to no other state.
 */
package com.cs.bd.luckydog.core.activity.slot.state;

import com.cs.bd.luckydog.core.http.bean.ITimestampHolder;
import com.cs.bd.luckydog.core.util.LogUtils;

/**
 * 页面已关闭后的终止状态：不再切换状态
 */
public class DestroyedSlotState extends AbsSlotState {
    public static final String TAG = "DestroyedSlotState";

    public DestroyedSlotState() {
        super(TAG);
    }

    @Override
    public void onActivityFinished() {
        LogUtils.d(mTag, "onActivityFinished: 已处于终止状态");
    }

    @Override
    public void onReachLimitation(ITimestampHolder curRealTimestamp, int eventId) {
        LogUtils.d(mTag, "onReachLimitation: 已处于终止状态");
    }
}
