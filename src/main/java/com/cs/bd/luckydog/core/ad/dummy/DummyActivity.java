package com.cs.bd.luckydog.core.ad.dummy;

import android.app.Activity;
import android.content.Context;

/**
 * An Activity that is never started: it only wraps a Context, for ad SDKs that demand an Activity.
 */
public class DummyActivity extends Activity {

    public DummyActivity(Context base) {
        attachBaseContext(base);
    }
}
