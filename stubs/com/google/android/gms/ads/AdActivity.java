package com.google.android.gms.ads;

import android.app.Activity;

/**
 * Stand-in for the AdMob ad screen; only its class is looked for.
 */
public class AdActivity extends Activity {
}
