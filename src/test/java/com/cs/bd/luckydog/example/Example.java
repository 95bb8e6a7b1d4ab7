package com.cs.bd.luckydog.example;

import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.cs.bd.luckydog.core.Params;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The README example: a host app that sets the SDK up against the local replacement server and
 * prints what the public API answers. Start: mvn -B -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		Host host = new Host();
		final LuckyDogSdk sdk = LuckyDogSdk.getInstance(host.mApp);
		sdk.setup(new Params().setApiKey("example-key").setApiSecret(Host.SECRET).setCid("1").setTestServer(true));
		host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Ready, and the slot raffle prefetched for scene 1, which the default AB config enables.
				return sdk.isReady() && sdk.getSlotPossibilitySync(1).isAvailable();
			}
		}, 20000);
		System.out.println("isSetup: " + sdk.isSetup() + ", isReady: " + sdk.isReady());
		System.out.println("credits: " + sdk.getCreditsSync());
		System.out.println("currency: " + sdk.getCurrencySync());
		for (int scene = 0; scene <= 3; scene++) {
			System.out.println("slot possibility of scene " + scene + ": " + sdk.getSlotPossibilitySync(scene));
		}
		System.out.println("event 1: " + sdk.launchEventSync(1));
		System.out.println("event 99: " + sdk.launchEventSync(99));
		host.stop();
	}
}
