/*
 * Carries a won award from a sender to subscribers by broadcast. send turns the award into a
 * string extra with toString and may add an int scene. onReceive parses the string back with
 * WinAward.from and hands both values to onRewarded, which subclasses override. The tag and action
 * go to BaseReceiver's constructor.
 */
package com.cs.bd.luckydog.core.util;

import android.content.Context;
import android.content.Intent;

import com.cs.bd.luckydog.core.http.bean.WinAward;


import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RewardBroadcastReceiver extends BaseReceiver {

    public static final String TAG = "RewardBroadcastReceiver";

    /**
     * Built from the canonical class name, so send and the receiver agree on the action without a
     * shared literal.
     */
    private static final String ACTION_REWARDED = RewardBroadcastReceiver.class.getCanonicalName() + ".ACTION_REWARDED";

    private static final String KEY_AWARD = WinAward.class.getCanonicalName();

    private static final String KEY_SCENE = RewardBroadcastReceiver.class.getCanonicalName() + ".SCENE";

    public RewardBroadcastReceiver() {
        super(TAG, ACTION_REWARDED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String awardJson = intent != null ? intent.getStringExtra(KEY_AWARD) : null;
        WinAward award = WinAward.from(awardJson);
        // A missing extra gives null. A present extra is read with Integer.MIN_VALUE as the
        // fallback.
        Integer scene = intent != null && intent.hasExtra(KEY_SCENE) ? intent.getIntExtra(KEY_SCENE, Integer.MIN_VALUE) : null;
        // onRewarded runs only when WinAward.from gives back a non-null award.
        if (award != null) {
            // A scene sent as Integer.MIN_VALUE can't be told apart from the fallback, so it is
            // handed on as null, meaning no scene.
            if (scene != null && scene == Integer.MIN_VALUE) {
                scene = null;
            }
            onRewarded(award, scene);
        }
    }

    /**
     * Empty hook for subclasses. scene is null whenever the sender passed none.
     */
    protected void onRewarded(WinAward award, @Scene Integer scene) {

    }

    public static void send(Context context, WinAward award, @Scene Integer scene) {
        Intent intent = new Intent(ACTION_REWARDED);
        // award must be non-null. This string is what WinAward.from parses on the receiving side.
        String awardJson = award.toString();
        intent.putExtra(KEY_AWARD, awardJson);
        if (scene != null) {
            intent.putExtra(KEY_SCENE, scene);
        }
        BroadcastUtil.get(context, false).send(intent);
    }

    /**
     * Kept only at source level for checks on callers; at runtime scenes are plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Scene {
        int SLOT_DIALOG = 1;
        int SLOT_DETAIL = 2;
        int RAFFLE = 3;
    }
}
