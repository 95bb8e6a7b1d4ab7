/*
 * One AppLovin reward requester is first loaded in normal mode. Plugin mode is then switched on,
 * and a pool is built from an Admob reward requester and a second AppLovin one. The test counts
 * the second one's failures through a callback, first after prepareAll and again after the pool's
 * delay, while the Admob requester stays the only one loaded.
 */
package com.cs.bd.luckydog.core.ad;

import android.os.Looper;

import com.cs.bd.luckydog.core.Params;
import com.cs.bd.luckydog.core.ad.dummy.DummyActivity;
import com.cs.bd.luckydog.core.ad.opt.AdmobRewardOpt;
import com.cs.bd.luckydog.core.ad.opt.ApplovinRewardOpt;
import com.cs.bd.luckydog.core.ad.opt.SimpleAdOpt;
import com.cs.bd.luckydog.core.ad.requester.AdRequester;
import com.cs.bd.luckydog.core.ad.requester.SimpleAdRequester;
import com.cs.bd.luckydog.core.lib.EnvHelper;
import com.cs.bd.luckydog.example.Host;
import com.cs.bd.luckydog.example.SdkRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * In plugin mode a requester keeps only the opts that support plugins, so one whose only opt does
 * not fails its loads; the pool retries a failed load after ten seconds while fewer than two ads are
 * loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRetryTest {

	@Test
	public void pluginFilterAndRetry() throws Throwable {
		final Host host = new Host();
		Params params = SdkRun.params();
		EnvHelper.getInstance().setup(host.mApp, host.mApp, params);
		final SimpleAdRequester applovin = newRequester(host, ApplovinRewardOpt.INSTANCE);
		applovin.initSdk();
		// This load succeeds, so the later failure of the same opt comes from plugin mode and not
		// from the network.
		applovin.prepare();
		awaitState(host, applovin, AdRequester.StateMark.LOADED);

		// Only requesters built after this call see the plugin package.
		EnvHelper.getInstance().setup(host.mApp, host.mApp, params.setPluginPackage("com.host.plugin"));
		final SimpleAdRequester admob = newRequester(host, AdmobRewardOpt.INSTANCE);
		final SimpleAdRequester pluginApplovin = newRequester(host, ApplovinRewardOpt.INSTANCE);
		final AtomicInteger failures = new AtomicInteger();
		pluginApplovin.addCallback(new AdRequester.Callback() {
			@Override
			public void onAdFailed(AdRequester adRequester) {
				failures.incrementAndGet();
			}
		});
		AdPool pool = new AdPool(host.mApp, Arrays.asList(admob, pluginApplovin));
		pool.prepareAll();
		awaitState(host, admob, AdRequester.StateMark.LOADED);
		host.pumpUntil(() -> failures.get() == 1, 10000);
		// One loaded ad is below two, the condition under which the pool retries.
		assertEquals(1, pool.getLoadedCount());

		// Only the looper's clock is moved, with no pumping, so the second failure comes from a
		// message scheduled ten seconds ahead; exactly one retry ran in that window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(2, failures.get());
		host.stop();
	}

	private static SimpleAdRequester newRequester(Host host, SimpleAdOpt opt) throws Throwable {
		return (SimpleAdRequester) opt.newRequester(opt.getTag(), new DummyActivity(host.mApp), host.mApp, 1);
	}

	/**
	 * The state is one of the AdRequester.StateMark strings.
	 */
	private static void awaitState(Host host, final AdRequester requester, final String state) throws Exception {
		host.pumpUntil(() -> requester.isState(state), 10000);
	}
}
