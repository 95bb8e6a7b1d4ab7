package com.g0m0.crosspromotionsdk;

import android.content.Intent;

// ServerSDK, receives a client's ChainedActivity.Notify() and replies through ClientOnVerifiedActivity
public class ServerOnVerifyActivity extends ChainedActivity {
	@Override
	protected boolean onAction(Intent intent) {
		CrossPromotion.serverOnVerify(this, intent);
		return true;
	}
}
