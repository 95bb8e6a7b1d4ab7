/*
 * Abstracts creating an Intent for an activity class and starting it, with or without a request
 * code.
 */
package com.cs.bd.luckydog.core.lib;

import android.content.Context;
import android.content.Intent;

public interface IActivityLauncher {
    Intent newIntent(Context context, Class activityClz);

    void startActivity(Context context, Intent i);

    void startActivityForResult(Context context, Intent i, int requestCode);
}
