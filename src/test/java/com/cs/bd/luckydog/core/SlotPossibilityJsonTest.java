/*
 * Checks that a SlotPossibility written out with toString and read back with from keeps its scene,
 * strategy index, raffle play id, first event, award values and mapped server time.
 */
package com.cs.bd.luckydog.core;

import android.os.SystemClock;

import com.cs.bd.luckydog.core.activity.slot.strategy.SlotViewStrategies;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SlotPossibilityJsonTest {

	/** The service hands a possibility over as text: its raffle, strategy and server clock come through. */
	@Test
	public void survivesJsonRoundTrip() {
		RaffleResp resp = RaffleResp.from("{\"play_id\":9,\"awards\":[{\"lottery_id\":1,\"type\":4,\"content\":\"0.25\"}]}");
		resp.setTimestamp(1000000L);
		resp.setEvents(new Event[]{Event.from("{\"id\":1,\"count_limitation\":20}")});
		SlotPossibility sent = new SlotPossibility(2, SlotViewStrategies.SPIN, SlotPossibility.Msg.ALL_GREEN).setBean(resp);
		// The sleep lets 50 ms pass before parsing, so the restored response must map its server
		// time forward to 1000000 + 50 = 1000050.
		SystemClock.sleep(50);

		SlotPossibility got = SlotPossibility.from(sent.toString());
		assertTrue(got.isAvailable());
		assertEquals(SlotViewStrategies.SPIN, SlotViewStrategies.getSlotStrategy(got.getStrategyIdx()));
		assertEquals(2, got.getScene());
		assertEquals(9, got.getBean().getPlayId());
		assertEquals(1, got.getBean().getFirstEvent().getId());
		// The award is looked up by its lottery id, 1, whose content was sent as 0.25.
		assertEquals("0.25", got.getBean().getAward(1).getVal());
		assertEquals(1000050L, got.getBean().mapNowTimestamp());
	}
}
