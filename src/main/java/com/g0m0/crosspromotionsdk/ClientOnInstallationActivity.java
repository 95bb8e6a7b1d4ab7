/*
 * Client stop in the NotifyAll chain: it ignores the broadcast when the sender is this app,
 * otherwise hands the sender to clientScheduleToVerify, and finishes after forwarding.
 */
package com.g0m0.crosspromotionsdk;

import android.content.Intent;
import android.util.Log;

// ClientSDK, receive ChainedActivity.NotifyAll()
public class ClientOnInstallationActivity extends ChainedActivity {
	@Override
	protected boolean onAction(Intent intent) {
		String source = intent.getStringExtra(CrossPromotion.KeySource);
		String current = getPackageName();
		if (current.equals(source)) {
			Log.d(TAG, "source == current");
		} else {
			CrossPromotion.clientScheduleToVerify(this, intent);
		}
		return true;
	}
}
