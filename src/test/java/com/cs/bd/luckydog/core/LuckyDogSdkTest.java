package com.cs.bd.luckydog.core;

import com.cs.bd.luckydog.core.ad.Ads;
import com.cs.bd.luckydog.core.helper.SlotHelper;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.helper.event.CustomEventResult;
import com.cs.bd.luckydog.core.http.bean.Currency;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.util.task.OnTaskListenerImpl;
import com.cs.bd.luckydog.example.Host;
import com.cs.bd.luckydog.example.SdkRun;
import com.cs.bd.luckydog.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J1 setup, J10 custom events, J2 credits, J3 currency and J11 commands, through LuckyDogSdk as the
 * host app calls it (one SDK per JVM, so one test).
 */
@RunWith(RobolectricTestRunner.class)
public class LuckyDogSdkTest {

	@Test
	public void hostCalls() throws Exception {
		// J1: the service sets up, saves the params, fetches the AB config (default: scene1 -> style 1),
		// loads ads and prefetches the slot raffle.
		Params params = SdkRun.params();
		SdkRun run = new SdkRun(params);
		Host host = run.mHost;
		LuckyDogSdk sdk = run.mSdk;
		run.until(() -> sdk.isReady() && SlotHelper.getInstance(host.mApp).get().get() != null
				&& Ads.getAdPool(host.mApp).hasAnyLoaded());
		assertTrue(sdk.isSetup());
		Configs configs = Configs.getInstance(host.mApp);
		assertEquals(params.toString(), configs.getCtrlConfig().getSavedInitParams().toString());
		assertEquals(1, configs.getAbConfig().getProperties().getSlotStyle(1));

		// J10: sequence 1 is event 201 (500 points, 5 a day); the server credits each claim.
		LocalServer.User user = run.user();
		CustomEventResult event = sdk.launchEventSync(1);
		assertEquals(CustomEventResult.Msg.SUCCESS, event.getMsg());
		assertEquals("500", event.getResp().getFirstAward().getContent());
		assertEquals(500, user.points);
		assertEquals(CustomEventResult.Msg.SEQUENCE_NOT_EXISTS, sdk.launchEventSync(99).getMsg());
		for (int i = 2; i <= 5; i++) {
			assertEquals(CustomEventResult.Msg.SUCCESS, sdk.launchEventSync(1).getMsg());
		}
		// Past the daily limit the server refuses the play.
		assertEquals(CustomEventResult.Msg.RAFFLE_FAILED, sdk.launchEventSync(1).getMsg());
		assertEquals(2500, user.points);
		// An ended event fails with 10001, which drops the cached events: the sequence is then gone.
		host.mServer.endEvent(201);
		assertEquals(CustomEventResult.Msg.RAFFLE_FAILED, sdk.launchEventSync(1).getMsg());
		assertEquals(CustomEventResult.Msg.SEQUENCE_NOT_EXISTS, sdk.launchEventSync(1).getMsg());
		final AtomicReference<CustomEventResult> launched = new AtomicReference<>();
		sdk.launchEvent(2, new OnTaskListenerImpl<CustomEventResult>() {
			@Override
			public void onSuccess(CustomEventResult data) {
				launched.set(data);
			}
		});
		run.until(() -> launched.get() != null);
		assertEquals(CustomEventResult.Msg.SUCCESS, launched.get().getMsg());
		assertEquals("0.10", user.cash.toPlainString());

		// J2: the user's balances as the server keeps them, sync and through the callback.
		UserInfoV2 credits = sdk.getCreditsSync();
		assertEquals(2500, credits.getPoint());
		assertEquals("0.10", credits.getCash());
		assertEquals(user.country, credits.getCountry());
		final AtomicReference<UserInfoV2> called = new AtomicReference<>();
		sdk.getCredits(called::set);
		run.until(() -> called.get() != null);
		assertEquals(2500, called.get().getPoint());

		// J3: the currency of the user's country (the device's, US).
		Currency currency = sdk.getCurrencySync();
		assertEquals("USD", currency.getLocalCurrency());
		assertEquals(2, currency.getScale());

		// J11: both commands reach the service's core.
		sdk.setFromInfoFlow(true);
		run.until(() -> LuckyDogCore.getInstance(host.mApp).getFromInfoFlow());
		SlotHelper.getInstance(host.mApp).get().consume(null);
		sdk.prepare();
		run.until(() -> SlotHelper.getInstance(host.mApp).get().get() != null);
		assertNotNull(SlotHelper.getInstance(host.mApp).get().get().getFirstEvent());
		host.stop();
	}
}
