/*
 * Checks CrossPromotion two ways: a campaign load answered by a local CrossPromotionServer, and a
 * verify handshake that the test plays out between a game and a promoted app by running each
 * started intent as an activity. Results reach the test only through the static
 * UnityPlayer.MESSAGES list, whose entries hold the object name, the method name and the payload
 * at indexes 0, 1 and 2.
 */
package com.g0m0.crosspromotionsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Looper;

import com.g0m0.crosspromotionsdk.server.CrossPromotionServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: the campaigns load from the replacement server, and the verify round trip between two apps. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {

	private final Application mApp = RuntimeEnvironment.getApplication();

	@Before
	public void clearMessages() {
		// MESSAGES is static, and both tests read entry 0, so an entry left by the other test
		// would be read in its place.
		UnityPlayer.MESSAGES.clear();
	}

	@Test
	public void loadsCampaigns() throws Exception {
		JSONArray campaigns = new JSONArray("[{\"campaignId\":\"1\",\"pkgname\":\"a.b\"},{\"campaignId\":\"2\",\"pkgname\":\""
				+ mApp.getPackageName() + "\"},{\"campaignId\":\"3\",\"pkgname\":\"c.d\"},{\"campaignId\":\"4\",\"pkgname\":\"e.f\"}]");
		CrossPromotionServer server = new CrossPromotionServer(campaigns);
		System.setProperty("http.proxyHost", "127.0.0.1");
		// start(0) gives back the server's port, and the JVM-wide http proxy properties send plain
		// HTTP requests to it whatever host the URL names.
		System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
		// The host app's cfg_commerce_custom_domain names any http URL; the proxy setting brings the request here.
		final Resources base = mApp.getResources();
		final int domainId = base.getIdentifier("cfg_commerce_custom_domain", "string", mApp.getPackageName());
		// Only the domain string is replaced; every other id goes to the real resources, built
		// from the same assets, metrics and configuration.
		final Resources res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
			@Override
			public String getString(int id) {
				return id == domainId ? "http://promo.test" : super.getString(id);
			}
		};
		// CrossPromotion gets this wrapper, so it reads the test domain while all other calls
		// still reach the application.
		Context host = new ContextWrapper(mApp) {
			@Override
			public Resources getResources() {
				return res;
			}
		};

		// "Go" and "OnLoad" are what the reply's object and method must echo.
		CrossPromotion.clientLoadInfos(host, false, "28", "3", "Go", "OnLoad");
		long end = System.currentTimeMillis() + 20000;
		// The test polls for up to 20 seconds. Each pass runs the main looper 50 ms ahead and
		// sleeps so the server thread can answer. If nothing arrives, get(0) below throws.
		while (UnityPlayer.MESSAGES.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		server.stop();
		String[] message = UnityPlayer.MESSAGES.get(0);
		assertEquals("Go", message[0]);
		assertEquals("OnLoad", message[1]);
		// Neither the ignored campaign 3 nor the caller's own package.
		JSONObject json = new JSONObject(message[2]);
		// Of the four campaigns, 2 and 3 drop out, which leaves 1 and 4 in their sent order.
		assertEquals(2, json.getInt("size"));
		assertEquals("1", json.getJSONArray("campaigns").getJSONObject(0).getString("campaignId"));
		assertEquals("4", json.getJSONArray("campaigns").getJSONObject(1).getString("campaignId"));
	}

	/** The promoted app, a second package, on this machine's one package manager. */
	static class OtherAppServerActivity extends ServerOnVerifyActivity {
		/**
		 * This gives the package name "com.other" as the server side's own, so the verify reply
		 * carries it.
		 */
		@Override
		public String getPackageName() {
			return "com.other";
		}
	}

	@Test
	public void verifiesRoundTrip() throws Exception {
		// Robolectric records the activities this game starts, and getNextStartedActivity reads
		// them back in order.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		CrossPromotion.clientSetOnVerifiedListener("Go", "OnVerified");
		CrossPromotion.clientAddPromotionApp(game, "com.other");

		// The promoted app, once installed, tells every app that has the installation action.
		Context other = new ContextWrapper(game) {
			@Override
			public String getPackageName() {
				return "com.other";
			}
		};
		// It is called with a context that claims the package "com.other". It must return true and
		// start ClientOnInstallationActivity, which runs next.
		assertTrue(CrossPromotion.serverCheckVerified(other));
		Intent installation = shadowOf(game).getNextStartedActivity();
		assertEquals(ClientOnInstallationActivity.class.getName(), installation.getComponent().getClassName());
		Robolectric.buildActivity(ClientOnInstallationActivity.class, installation).setup();

		// The verify intent goes into "com.other"'s package. Building OtherAppServerActivity with
		// it makes that activity answer as the promoted app.
		assertTrue(CrossPromotion.clientDoVerify(game));
		Intent verify = shadowOf(game).getNextStartedActivity();
		assertEquals("com.other", verify.getComponent().getPackageName());
		OtherAppServerActivity server = Robolectric.buildActivity(OtherAppServerActivity.class, verify).setup().get();
		Intent verified = shadowOf(server).getNextStartedActivity();
		// The same reply from an app other than the server (the system names no such caller) is not taken.
		Robolectric.buildActivity(ClientOnVerifiedActivity.class, new Intent(verified)).setup();
		assertTrue(UnityPlayer.MESSAGES.isEmpty());
		ActivityController<ClientOnVerifiedActivity> client = Robolectric.buildActivity(ClientOnVerifiedActivity.class, verified);
		// Without a calling package, the reply is ignored, as the empty list above shows. With
		// "com.other" set, it produces one message whose payload is that package.
		shadowOf(client.get()).setCallingPackage("com.other");
		client.setup();
		assertEquals("com.other", UnityPlayer.MESSAGES.get(0)[2]);

		// The filtered app and the installed launcher apps.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// This adds one fake launcher app, "com.game", for the package manager's queries.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = "com.game";
		shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(launcher, info);
		// Every name sits between '|' separators, the filtered app first and then the launcher
		// app.
		assertEquals("|com.other|com.game|", CrossPromotion.queryFilteredPackageNames(mApp));
	}
}
