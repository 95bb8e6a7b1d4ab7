package com.gg0.companysdk.luckydogsdk;

import android.app.Activity;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.example.Host;
import com.cs.bd.luckydog.server.LocalServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import flow.frame.activity.SimpleProxyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J13: Unity's calls on the bridge, answered through LuckyDogSdk by the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja-rJP")
public class GG0LuckyDogSDKTest {

	private Host mHost;

	@Test
	public void bridge() throws Exception {
		mHost = new Host();
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// Unity's overload, which runs the one taking a context.
		GG0LuckyDogSDK.init("1", "dc", 1, 1, "k", Host.SECRET, false, true);
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return GG0LuckyDogSDK.isSDKReady() && GG0LuckyDogSDK.luckyDogSdk.getSlotPossibilitySync(1).isAvailable();
			}
		});

		GG0LuckyDogSDK.launchEvent(2, "go", "known");
		assertEquals("1,4,0.10", reply("known"));
		GG0LuckyDogSDK.launchEvent(99, "go", "unknown");
		assertEquals("0", reply("unknown"));

		// The slot screen that showSlot opens, played as a user would: spin, and the claim follows.
		assertFalse(GG0LuckyDogSDK.showSlot(0));
		assertTrue(GG0LuckyDogSDK.showSlot(1));
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !mHost.mActivities.isEmpty() && mHost.mActivities.get(0).findViewById(R.id.btn_spin).isEnabled();
			}
		});
		assertTrue(mHost.mActivities.get(0) instanceof SimpleProxyActivity);
		assertFalse(GG0LuckyDogSDK.didUserGetReward());
		mHost.mActivities.get(0).findViewById(R.id.btn_spin).performClick();
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return GG0LuckyDogSDK.didUserGetReward();
			}
		});

		GG0LuckyDogSDK.UpdateUserInfo("go", "user");
		assertEquals("1", reply("user"));
		LocalServer.User user = mHost.mServer.users().values().iterator().next();
		assertEquals(user.cash.toPlainString(), GG0LuckyDogSDK.GetCash());
		assertEquals(user.points, GG0LuckyDogSDK.GetCoin());

		GG0LuckyDogSDK.updateCurrencyInfo("go", "currency");
		assertEquals("1", reply("currency"));
		// The server's rate for the device's country (JP).
		assertEquals("150.0", GG0LuckyDogSDK.getDollarCurrencyRate());
		mHost.stop();
	}

	/** Waits for Unity's method to get its message and returns it. */
	private String reply(final String method) throws Exception {
		final String[][] found = new String[1][];
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (String[] message : UnityPlayer.MESSAGES) {
					if (message[1].equals(method)) {
						found[0] = message;
					}
				}
				return found[0] != null;
			}
		});
		return found[0][2];
	}

	/** Pumps with the main looper's clock running until the condition holds. */
	private void until(final Callable<Boolean> done) throws Exception {
		mHost.pumpUntil(done, 30000);
	}
}
