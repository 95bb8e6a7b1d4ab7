package com.gg0.companysdk.luckydogsdk;

import android.app.Activity;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.example.Host;
import com.cs.bd.luckydog.example.SdkRun;
import com.cs.bd.luckydog.server.LocalServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import flow.frame.activity.SimpleProxyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J13: Unity's calls on the bridge, answered through LuckyDogSdk by the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja-rJP")
public class GG0LuckyDogSDKTest {

	private SdkRun mRun;

	@Test
	public void bridge() throws Exception {
		mRun = new SdkRun();
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// Unity's overload, which runs the one taking a context.
		GG0LuckyDogSDK.init("1", "dc", 1, 1, "k", Host.SECRET, false, true);
		mRun.until(() -> GG0LuckyDogSDK.isSDKReady() && GG0LuckyDogSDK.luckyDogSdk.getSlotPossibilitySync(1).isAvailable());

		GG0LuckyDogSDK.launchEvent(2, "go", "known");
		assertEquals("1,4,0.10", reply("known"));
		GG0LuckyDogSDK.launchEvent(99, "go", "unknown");
		assertEquals("0", reply("unknown"));

		// The slot screen that showSlot opens, played as a user would: spin, and the claim follows.
		assertFalse(GG0LuckyDogSDK.showSlot(0));
		assertTrue(GG0LuckyDogSDK.showSlot(1));
		Activity slot = mRun.activity(1);
		mRun.until(() -> slot.findViewById(R.id.btn_spin).isEnabled());
		assertTrue(slot instanceof SimpleProxyActivity);
		assertFalse(GG0LuckyDogSDK.didUserGetReward());
		slot.findViewById(R.id.btn_spin).performClick();
		mRun.until(() -> GG0LuckyDogSDK.didUserGetReward());

		GG0LuckyDogSDK.UpdateUserInfo("go", "user");
		assertEquals("1", reply("user"));
		LocalServer.User user = mRun.user();
		assertEquals(user.cash.toPlainString(), GG0LuckyDogSDK.GetCash());
		assertEquals(user.points, GG0LuckyDogSDK.GetCoin());

		GG0LuckyDogSDK.updateCurrencyInfo("go", "currency");
		assertEquals("1", reply("currency"));
		// The server's rate for the device's country (JP).
		assertEquals("150.0", GG0LuckyDogSDK.getDollarCurrencyRate());
		mRun.mHost.stop();
	}

	/** Waits for Unity's method to get its message and returns it. */
	private String reply(String method) throws Exception {
		String[][] found = new String[1][];
		mRun.until(() -> {
			for (String[] message : UnityPlayer.MESSAGES) {
				if (message[1].equals(method)) {
					found[0] = message;
				}
			}
			return found[0] != null;
		});
		return found[0][2];
	}
}
