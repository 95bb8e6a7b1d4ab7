package com.cs.bd.luckydog.core;

import com.cs.bd.luckydog.core.ad.Ads;
import com.cs.bd.luckydog.core.helper.SlotHelper;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.helper.event.CustomEventResult;
import com.cs.bd.luckydog.core.http.api.ClaimActionV2;
import com.cs.bd.luckydog.core.http.api.RaffleSlotAction;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.lib.EnvHelper;
import com.cs.bd.luckydog.core.util.task.OnTaskListenerImpl;
import com.cs.bd.luckydog.example.Host;
import com.cs.bd.luckydog.example.SdkRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Before setup, a fresh service start that restores the saved params (J1), then J4's branches
 * through LuckyDogSdk as the host app calls it (one SDK per JVM, so one test).
 */
@RunWith(RobolectricTestRunner.class)
public class SlotPossibilityTest {

	@Test
	public void slotPossibility() throws Exception {
		SdkRun.abConfig("{\"scene1\":1,\"scene2\":0,\"scene5\":5,\"ad_opportunity\":0}");
		SdkRun run = new SdkRun();
		Host host = run.mHost;
		LuckyDogSdk sdk = run.mSdk;

		// Before setup: without a binder, then from the service's core (isSetup starts and binds it).
		assertEquals(SlotPossibility.Msg.NOT_SETUP, sdk.getSlotPossibilitySync(1).getMsg());
		assertFalse(sdk.isSetup());
		run.until(() -> !host.mShadow.getBoundServiceConnections().isEmpty());
		assertFalse(sdk.isReady());
		assertEquals(SlotPossibility.Msg.NOT_SETUP, sdk.getSlotPossibilitySync(1).getMsg());
		assertEquals(CustomEventResult.Msg.NOT_SETUP, sdk.launchEventSync(1).getMsg());

		// A fresh service start without params sets up from the params an earlier setup saved.
		Params params = SdkRun.params();
		Configs.getInstance(host.mApp).getCtrlConfig().saveInitParams(params);
		run.until(() -> sdk.isReady() && sdk.getSlotPossibilitySync(1).isAvailable());
		assertEquals(params.toString(), EnvHelper.getInstance().getParams().toString());

		// J4: the AB file enables scene 1 (style 1) and disables scene 2.
		SlotPossibility possibility = sdk.getSlotPossibilitySync(1);
		assertEquals(1, possibility.getStrategyIdx());
		assertEquals(SlotPossibility.Msg.AB_FORBIDDEN, sdk.getSlotPossibilitySync(2).getMsg());
		final AtomicReference<SlotPossibility> called = new AtomicReference<>();
		sdk.getSlotPossibility(2, new OnTaskListenerImpl<SlotPossibility>() {
			@Override
			public void onSuccess(SlotPossibility data) {
				called.set(data);
			}
		});
		run.until(() -> called.get() != null);
		assertFalse(called.get().isAvailable());

		// No raffle cached: disabled, and a load starts that makes the scene available again.
		SlotHelper.getInstance(host.mApp).get().consume(null);
		assertEquals(SlotPossibility.Msg.SLOT_REQUEST_NOT_SUCCESSFULLY, sdk.getSlotPossibilitySync(1).getMsg());
		run.until(() -> sdk.getSlotPossibilitySync(1).isAvailable());

		// No ad cached: style 1 needs one (ad_opportunity 0), style 5 (reward once) does not.
		Ads.getAdPool(host.mApp).clear();
		assertEquals(SlotPossibility.Msg.AD_REQUIRED, sdk.getSlotPossibilitySync(1).getMsg());
		assertTrue(sdk.getSlotPossibilitySync(5).isAvailable());

		// Past the daily limit: the plays are used up by real claims on the server.
		Event slot = possibility.getBean().getFirstEvent();
		for (int i = 0; i < slot.getCountLimitation(); i++) {
			RaffleResp play = new RaffleSlotAction().proceed();
			new ClaimActionV2(play).proceed();
		}
		assertEquals(slot.getCountLimitation(), run.user().todayCount(slot.getId()));
		assertEquals(SlotPossibility.Msg.SLOT_COUNT_OUT, sdk.getSlotPossibilitySync(5).getMsg());
		host.stop();
	}
}
