/*
 * Cash-out screen entry that pairs CashOutView with CashOutPresenter; startActivity adds
 * FLAG_ACTIVITY_NEW_TASK so it can be started from a context that is not an activity.
 */
package com.cs.bd.luckydog.core.activity.cashout;

import android.content.Context;
import android.content.Intent;

import com.cs.bd.luckydog.core.activity.base.ProtocolActivity;

public class CashOutActivity extends ProtocolActivity {

    public static final String TAG = "DetailActivity";

    public CashOutActivity() {
        super(CashOutView.class, CashOutPresenter.class);
    }

    public static void startActivity(Context context) {
        Intent intent = newIntent(context, CashOutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(context, intent);
    }
}
