/*
 * Hosts the gift-card screen by pairing GiftCardView with GiftCardPresenter through the protocol
 * base class; the static helper launches it.
 */
package com.cs.bd.luckydog.core.activity.giftcard;

import android.content.Context;
import android.content.Intent;

import com.cs.bd.luckydog.core.activity.base.ProtocolActivity;

public class GiftCardActivity extends ProtocolActivity {

    public static final String TAG = "DetailActivity";

    public GiftCardActivity() {
        super(GiftCardView.class, GiftCardPresenter.class);
    }

    public static void startActivity(Context context) {
        Intent intent = newIntent(context, GiftCardActivity.class);
        // NEW_TASK lets the screen start from a non-activity context, such as an application or
        // service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(context, intent);
    }
}
