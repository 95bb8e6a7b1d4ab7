/*
 * Tests that need a loaded requester build one through load(), whose listener writes each close
 * and its video flag into mEvents. Those tests then call the network's callback methods or show
 * the ad directly and compare mEvents. The other tests check that clear removes a requester's
 * receivers, that a MultiAdCallback listener removing itself skips no other listener, and what
 * AdItem returns when built from null.
 */
package com.cs.bd.luckydog.core.ad.requester;

import android.app.Activity;
import android.content.Intent;

import com.applovin.sdk.AppLovinAd;
import com.cs.bd.luckydog.core.ad.dummy.DummyActivity;
import com.cs.bd.luckydog.core.ad.opt.AdmobInterstitialOpt;
import com.cs.bd.luckydog.core.ad.opt.ApplovinRewardOpt;
import com.cs.bd.luckydog.core.ad.opt.SimpleAdOpt;
import com.cs.bd.luckydog.core.ad.opt.UnityRewardOpt;
import com.cs.bd.luckydog.core.helper.ActivityLifeReceiver;
import com.cs.bd.luckydog.core.lib.AdItem;
import com.cs.bd.luckydog.core.lib.EnvHelper;
import com.cs.bd.luckydog.example.Host;
import com.cs.bd.luckydog.example.SdkRun;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * One requester at a time, as the networks call it back: how a show ends reaches the listeners
 * once, with the video finished only when it was watched, and a destroyed requester lets go.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRequesterTest {

	/**
	 * A fresh Host for each test; tearDown stops its server.
	 */
	private Host mHost;
	/**
	 * Filled by load()'s listener and by listenerRemovingItselfSkipsNoOther.
	 */
	private final List<String> mEvents = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		mHost = new Host();
		EnvHelper.getInstance().setup(mHost.mApp, mHost.mApp, SdkRun.params());
	}

	@After
	public void tearDown() {
		mHost.stop();
	}

	@Test
	public void unitySkipStillCloses() throws Throwable {
		UnityRewardRequester unity = (UnityRewardRequester) load(UnityRewardOpt.INSTANCE);
		// Passes the placement id that the loaded holder keeps; a SKIPPED finish must still close,
		// with finished false.
		unity.onUnityAdsFinish(((UnityHolder) unity.getOutAdObj()).mPlacementId, UnityAds.FinishState.SKIPPED);
		// The close reaches the listener only after the looper runs, so it is waited for.
		mHost.pumpUntil(() -> !mEvents.isEmpty(), 5000);
		assertEquals("[closed, finished: false]", mEvents.toString());
	}

	@Test
	public void applovinEarlyCloseIsNoFinish() throws Throwable {
		ApplovinRewardRequester applovin = (ApplovinRewardRequester) load(ApplovinRewardOpt.INSTANCE);
		AppLovinAd ad = new AppLovinAd() {
		};
		// Playback ends at 40 percent and not fully watched, then the ad is hidden, so the close
		// reports no finish.
		applovin.videoPlaybackEnded(ad, 40, false);
		applovin.adHidden(ad);
		mHost.pumpUntil(() -> !mEvents.isEmpty(), 5000);
		assertEquals("[closed, finished: false]", mEvents.toString());
	}

	@Test
	public void admobInterstitialClosesOnce() throws Throwable {
		AdmobInterstitialRequester admob = (AdmobInterstitialRequester) load(AdmobInterstitialOpt.INSTANCE);
		admob.show(Robolectric.buildActivity(Activity.class).setup().get());
		// The mediated ad's activity finishes while AdMob reports the close.
		ActivityLifeReceiver.send(mHost.mApp, ActivityLifeReceiver.Life.PAUSE, "com.mopub.mobileads.MoPubActivity_1", false, true);
		// Pumps for a fixed 300 ms rather than until the first event, so a second close would also
		// be recorded and break the one-event assertion.
		mHost.pump(300);
		assertEquals("[closed, finished: true]", mEvents.toString());
	}

	@Test
	public void clearedRequesterUnregisters() throws Throwable {
		Intent life = new Intent(ActivityLifeReceiver.class.getCanonicalName() + ".ACTION");
		// Counts receivers for the ActivityLifeReceiver action first; clear on a fresh requester
		// must leave the same count.
		int receivers = mHost.mShadow.getReceiversForIntent(life).size();
		newRequester(AdmobInterstitialOpt.INSTANCE).clear();
		assertEquals(receivers, mHost.mShadow.getReceiversForIntent(life).size());
	}

	@Test
	public void listenerRemovingItselfSkipsNoOther() {
		final MultiAdCallback callbacks = new MultiAdCallback();
		callbacks.add(new AdRequester.Callback() {
			@Override
			public void onAdClosed(AdRequester adRequester) {
				mEvents.add("first");
				// Removes itself during dispatch; the second listener must still run.
				callbacks.remove(this);
			}
		});
		callbacks.add(new AdRequester.Callback() {
			@Override
			public void onAdClosed(AdRequester adRequester) {
				mEvents.add("second");
			}
		});
		// A null requester works here because neither listener reads it.
		callbacks.onAdClosed(null);
		assertEquals("[first, second]", mEvents.toString());
	}

	@Test
	public void itemOfFailedLoad() {
		// Built from null, both getters return null instead of throwing.
		AdItem item = new AdItem(null);
		assertNull(item.getAdUnitId());
		assertNull(item.getAdObject());
	}

	private SimpleAdRequester newRequester(SimpleAdOpt opt) throws Throwable {
		return (SimpleAdRequester) opt.newRequester(opt.getTag(), new DummyActivity(mHost.mApp), mHost.mApp, 1);
	}

	/** A loaded requester whose listener records the close and whether the video finished. */
	private SimpleAdRequester load(SimpleAdOpt opt) throws Throwable {
		final SimpleAdRequester requester = newRequester(opt);
		// initSdk comes before prepare, the same order AdRetryTest uses.
		requester.initSdk();
		requester.prepare();
		mHost.pumpUntil(() -> requester.isState(AdRequester.StateMark.LOADED), 10000);
		// Added after the load, so this listener hears only what the show causes.
		requester.addCallback(new VideoAdCallback() {
			@Override
			public void onAdClosed(AdRequester adRequester) {
				mEvents.add("closed, finished: " + isOnceVideoFinished());
			}
		});
		return requester;
	}
}
