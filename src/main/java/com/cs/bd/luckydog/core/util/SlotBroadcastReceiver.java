/*
 * Carries a won award, and optionally a slot scene number, from a sender to receivers through a
 * broadcast with its own action. send stores the award's toString output as a string extra and
 * adds the scene only when one is given. onReceive rebuilds the award with WinAward.from and calls
 * onRewarded only when that gives a non-null award.
 */
package com.cs.bd.luckydog.core.util;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.activity.slot.SlotActivity;
import com.cs.bd.luckydog.core.http.bean.WinAward;

/**
 * 资源位广播接收器
 */
public class SlotBroadcastReceiver extends BaseReceiver {
    public static final String TAG = "SlotBroadcastReceiver";

    /**
     * The action and extra keys are built from canonical class names, so senders and receivers
     * agree as long as both use these constants.
     */
    private static final String ACTION_REWARDED = SlotBroadcastReceiver.class.getCanonicalName() + ".ACTION_REWARDED";
    private static final String KEY_AWARD = WinAward.class.getCanonicalName();
    private static final String KEY_SLOT_SCENE = SlotActivity.class.getCanonicalName() + ".SCENE";

    public SlotBroadcastReceiver() {
        super(TAG, ACTION_REWARDED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        String json = intent != null ? intent.getStringExtra(KEY_AWARD) : null;
        WinAward award = WinAward.from(json);
        // A missing extra gives null directly; when the extra is present but is not an int,
        // getIntExtra returns the Integer.MIN_VALUE default.
        Integer slotScene = intent != null && intent.hasExtra(KEY_SLOT_SCENE) ?
                intent.getIntExtra(KEY_SLOT_SCENE, Integer.MIN_VALUE) : null;

        // Without a parsable award nothing is dispatched, whatever the scene.
        if (award != null) {
            // A scene actually sent as Integer.MIN_VALUE is also turned into null here, because it
            // cannot be told apart from the default.
            if (slotScene != null && slotScene == Integer.MIN_VALUE) {
                // 说明是无效值
                slotScene = null;
            }
            onRewarded(award, slotScene);
        }
    }

    /**
     * Hook for subclasses; slotScene is null when the sender gave none.
     */
    @CallSuper
    protected void onRewarded(WinAward award, @Nullable Integer slotScene) {
    }

    public static void send(Context context, WinAward award) {
        send(context, award, null);
    }
    public static void send(Context context, WinAward award, @Nullable Integer slotScene) {
        Intent intent = new Intent(ACTION_REWARDED);
        // award must be non-null; this string is what the receiver passes to WinAward.from.
        String json = award.toString();
        intent.putExtra(KEY_AWARD, json);
        if (slotScene != null) {
            intent.putExtra(KEY_SLOT_SCENE, slotScene);
        }
        BroadcastUtil.get(context, false).send(intent);
    }

}
