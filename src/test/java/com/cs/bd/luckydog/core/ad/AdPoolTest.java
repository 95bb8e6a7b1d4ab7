/*
 * Sets up the environment against the local server, has the shared pool prepare every requester
 * and waits for five loaded ads. It then shows four of them in turn, one at a time, on a real
 * activity. A listener records each close and resets the requester. The expected order and reward
 * flags are checked, and the test finally waits for the pool to be back to five.
 */
package com.cs.bd.luckydog.core.ad;

import android.app.Activity;

import com.cs.bd.luckydog.core.ad.requester.AdRequester;
import com.cs.bd.luckydog.core.ad.requester.SimpleAdRequester;
import com.cs.bd.luckydog.core.ad.requester.VideoAdCallback;
import com.cs.bd.luckydog.core.lib.EnvHelper;
import com.cs.bd.luckydog.example.Host;
import com.cs.bd.luckydog.example.SdkRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The process-wide pool as the screens use it: show the loaded ad, reward on close after the video,
 * reset it; once fewer than two are left loaded, the pool loads the used ones again.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPoolTest {

	@Test
	public void loadShowRewardReload() throws Exception {
		Host host = new Host();
		EnvHelper.getInstance().setup(host.mApp, host.mApp, SdkRun.params());
		final AdPool pool = Ads.getAdPool(host.mApp);
		pool.prepareAll();
		// Waits up to ten seconds while the main looper's clock advances in 100 ms steps.
		host.pumpUntil(() -> pool.getLoadedCount() == 5, 10000);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> events = new ArrayList<>();
		// Held so the final wait can check that this requester is in the LOADED state again.
		final SimpleAdRequester first = pool.getLoaded();
		for (int i = 1; i <= 4; i++) {
			final SimpleAdRequester requester = pool.getLoaded();
			requester.addCallback(new VideoAdCallback() {
				@Override
				public void onAdClosed(AdRequester adRequester) {
					super.onAdClosed(adRequester);
					// Recorded before resetIdle, so the text reflects the show that just closed.
					events.add(requester.getHandledOpt() + " rewarded: " + isOnceVideoFinished());
					requester.resetIdle();
				}
			});
			requester.show(activity);
			// The loop waits for its own close event before the next show, so shows never overlap.
			final int shown = i;
			host.pumpUntil(() -> events.size() == shown, 10000);
		}
		assertEquals("[AdmobInterstitialOpt rewarded: true, AdmobRewardOpt rewarded: true, "
				+ "ApplovinInterstitialOpt rewarded: true, ApplovinRewardOpt rewarded: true]", events.toString());
		// After four resets the loaded count must climb back to five.
		host.pumpUntil(() -> first.isState(AdRequester.StateMark.LOADED) && pool.getLoadedCount() == 5, 10000);
		host.stop();
	}
}
