package com.g0m0.crosspromotionsdk;

import android.content.Intent;

// ClientSDK, receives the server's verification reply and notifies the listener if it matches the pending app
public class ClientOnVerifiedActivity extends ChainedActivity {
	@Override
	protected boolean onAction(Intent intent) {
		String server = CrossPromotion.clientOnVerified(this, intent);
		//if succeed
		if (server != null && CrossPromotion.sClientOnVerifiedListener != null) {
			CrossPromotion.sClientOnVerifiedListener.OnVerified(server);
		}
		return true;
	}
}
