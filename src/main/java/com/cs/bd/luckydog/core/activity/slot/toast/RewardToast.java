/*
 * Shows the reward toast for a saved slot award through one shared instance; each call cancels the
 * previous toast first, so only the latest reward is on screen. The text is a localised prefix, a
 * space, then the formatted value.
 */
package com.cs.bd.luckydog.core.activity.slot.toast;

import android.content.Context;
import android.widget.Toast;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.http.bean.AbsAwardBean;
import com.cs.bd.luckydog.core.http.bean.WinAward;
import com.cs.bd.luckydog.core.lib.EnvHelper;
import com.cs.bd.luckydog.core.util.ToastUtil;
import com.cs.bd.luckydog.core.util.Utils;

/**
 * Tells the user what the saved slot reward was, e.g. "You earned $1.00".
 */
public class RewardToast {
    public static final String TAG = "RewardToast";

    private static volatile RewardToast sInstance;

    private Toast mToast;

    public static RewardToast getInstance() {
        if (sInstance == null) {
            synchronized (RewardToast.class) {
                if (sInstance == null) {
                    sInstance = new RewardToast();
                }
            }
        }
        return sInstance;
    }

    private RewardToast() {
    }

    public void show(WinAward award) {
        cancelToast();
        Context context = EnvHelper.getInstance().getHostContext();
        // Value type 4 is cash, shown with its currency symbol; anything else is tokens.
        String val = Utils.formatVal(award);
        // Cash with no currency symbol falls back to the bare number; with symbol "$", and with
        // formatVal giving "1.00", the text ends in "$1.00".
        if (award.getValType() == AbsAwardBean.TYPE_CASH && award.getCurrencySymbol() != null) {
            val = award.getCurrencySymbol() + val;
        }
        mToast = ToastUtil.show(context, context.getString(R.string.luckydog_reward_toast_prefix) + " " + val);
    }

    public void cancelToast() {
        if (mToast != null) {
            // Dropping the reference lets the next show or cancel start from no toast.
            mToast.cancel();
            mToast = null;
        }
    }
}
