package com.cs.bd.luckydog.core.http.api;

import android.support.v4.util.Pair;

import com.cs.bd.luckydog.core.Params;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.bean.AbsAwardBean;
import com.cs.bd.luckydog.core.http.bean.Currency;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.RedeemParams;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.http.bean.WinAward;
import com.cs.bd.luckydog.core.lib.EnvHelper;
import com.cs.bd.luckydog.example.Host;
import com.cs.bd.luckydog.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The actions against the local replacement server, as setup() prepares them. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

	@Test
	public void actionFamilies() throws Exception {
		Host host = new Host();
		EnvHelper.getInstance().setup(host.mApp, host.mApp,
				new Params().setApiKey("k").setApiSecret(Host.SECRET).setCid("1").setTestServer(true));

		// Slot: events, raffle on the slot, claim; the balance rises by the award, the day's count by one.
		RaffleResp slot = new RaffleSlotAction().proceed();
		new ClaimActionV2(slot).proceed();
		WinAward award = slot.getFirstAward();
		UserInfoV2 user = new UserInfoActionV2().proceed();
		if (award.getValType() == AbsAwardBean.TYPE_CASH) {
			assertEquals(new BigDecimal(award.getVal()), new BigDecimal(user.getCash()));
		} else {
			assertEquals(Integer.parseInt(award.getVal()), user.getPoint());
		}
		int slotId = slot.getFirstEvent().getId();
		assertEquals(1, Configs.getInstance(host.mApp).getEarnConfig().getEventTodayCount(slot.mapNowTimestamp(), slotId));
		LocalServer.User state = host.mServer.users().values().iterator().next();
		assertEquals(1, state.todayCount(slotId));

		// Custom event: found by its sequence, credited by its raffle alone.
		Event custom = new EventsAction().proceed().getCustomEvents().get(1);
		int points = state.points;
		RaffleResp event = new RaffleAction(new int[]{custom.getId()}).proceed();
		assertEquals(points + Integer.parseInt(event.getAward(custom.getId()).getVal()), new UserInfoActionV2().proceed().getPoint());

		// Currency of the device's country.
		Currency currency = new CurrencyAction().proceed();
		assertEquals("USD", currency.getLocalCurrency());
		assertEquals(2, currency.getScale());

		// Gift card: the user's info and the goods paid with points; a redeem lowers the balance.
		Pair<UserInfoV2, List<Goods>> stock = new UserStockAction(GoodsAction.RedeemWay.REDEEM_CASH).proceed();
		Goods card = stock.second.get(0);
		state.points += card.getPointPrice();
		int before = new UserInfoActionV2().proceed().getPoint();
		new RedeemActionV2(new RedeemParams().setGoodsId(card.getId()).setCostType(2).setUserInfo(stock.first)).proceed();
		assertEquals(before - card.getPointPrice(), new UserInfoActionV2().proceed().getPoint());
		host.stop();
	}
}
