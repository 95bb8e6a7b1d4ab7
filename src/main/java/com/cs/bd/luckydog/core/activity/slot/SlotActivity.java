/*
 * Launches the slot screen for one scene and wires up its presenter and view. startActivity
 * refuses a scene that is not available and stores it in the intent in its string form.
 * getSlotPossibility parses it back on first use and caches it. onAttach uses the scene's strategy
 * index to pick the view class to merge with SlotPresenter.
 */
package com.cs.bd.luckydog.core.activity.slot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.cs.bd.luckydog.core.SlotPossibility;
import com.cs.bd.luckydog.core.activity.base.ProtocolActivity;
import com.cs.bd.luckydog.core.activity.slot.strategy.SlotViewStrategies;
import com.cs.bd.luckydog.core.util.LogUtils;

public class SlotActivity extends ProtocolActivity implements ISlotContract {
    public static final String TAG = "SlotActivity";

    private static final String KEY_SLOT_POSSIBILITY = SlotPossibility.class.getCanonicalName();
    private SlotPossibility mPossibility;

    public static void startActivity(Context context, @NonNull SlotPossibility possibility) {
        if (!possibility.isAvailable()) {
            throw new IllegalStateException("startActivity: 场景：" + possibility + "已经被 Ab 禁用，无法展示");
        }
        Intent intent = newIntent(context, SlotActivity.class);
        intent.putExtra(KEY_SLOT_POSSIBILITY, possibility.toString());
        startActivity(context, intent);
    }

    @Override
    public SlotPossibility getSlotPossibility() {
        if (null == mPossibility) {
            String jsonStr = getIntent().getStringExtra(KEY_SLOT_POSSIBILITY);
            // Parsed only once. A missing or unparsable extra that yields null throws below, so
            // callers never receive null.
            mPossibility = SlotPossibility.from(jsonStr);
        }
        if (null == mPossibility) {
            throw new IllegalStateException();
        }
        return mPossibility;
    }

    @Override
    public SlotViewStrategies getStrategy() {
        int style = getSlotPossibility().getStrategyIdx();
        return SlotViewStrategies.getSlotStrategy(style);
    }

    @Override
    public void onAttach(@NonNull Activity activity, @NonNull Context resContext) {
        super.onAttach(activity, resContext);
        SlotViewStrategies slotViewStrategy = getStrategy();
        Class viewClz = slotViewStrategy.mClz;
        LogUtils.d(TAG, "onAttach: 启动策略：", slotViewStrategy);
        try {
            // Any failure to merge, checked or not, is rethrown as IllegalStateException, so
            // attaching stops instead of going on without a view.
            mergeAll(SlotPresenter.class, viewClz);
        } catch (Throwable t) {
            throw new IllegalStateException(t);
        }
    }
}
