/*
 * Hosts the detail screen by pairing DetailView with DetailPresenter through the ProtocolActivity
 * constructor; startActivity builds an intent for this class and launches it from any Context.
 */
package com.cs.bd.luckydog.core.activity.detail;

import android.content.Context;
import android.content.Intent;

import com.cs.bd.luckydog.core.activity.base.ProtocolActivity;

public class DetailActivity extends ProtocolActivity implements IDetailContract {

    @SuppressWarnings("unused")
    public static final String TAG = "DetailActivity";

    public static void startActivity(Context context) {
        Intent i = newIntent(context, DetailActivity.class);
        startActivity(context, i);
    }

    public DetailActivity() {
        super(DetailView.class, DetailPresenter.class);
    }
}
