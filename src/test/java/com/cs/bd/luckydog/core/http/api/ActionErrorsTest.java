package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.Params;
import com.cs.bd.luckydog.core.http.HttpException;
import com.cs.bd.luckydog.core.lib.EnvHelper;
import com.cs.bd.luckydog.example.Host;
import com.cs.bd.luckydog.example.SdkRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The failures the client branches on, from the local replacement server and from bodies it can't use. */
@RunWith(RobolectricTestRunner.class)
public class ActionErrorsTest {

	@Test
	public void errorPaths() throws Exception {
		Host host = new Host();
		Params params = SdkRun.params();
		EnvHelper.getInstance().setup(host.mApp, host.mApp, params);

		// 10001 on the slot's raffle drops the cached events: the next run asks for them again.
		RaffleSlotAction slot = new RaffleSlotAction();
		host.mServer.endEvent(slot.proceed().getFirstEvent().getId());
		assertErr(10001, slot.asTask().callable(null));
		try {
			slot.proceed();
			fail();
		} catch (Exception e) {
			assertEquals("Unable to fetch slot from server", e.getMessage());
		}

		// Code 10000 with no data, and a goods list with none of the asked kind.
		assertErr(0, parse(new CurrencyAction(), "{\"code\":10000,\"data\":\"\",\"timestamp\":1}"));
		assertErr(-10001, parse(new GoodsAction(GoodsAction.RedeemWay.REDEEM_TOKEN),
				"{\"code\":10000,\"data\":[{\"id\":2,\"redeem_way\":1}],\"timestamp\":1}"));

		// A request signed with another secret: the HTTP error carries the server's body.
		EnvHelper.getInstance().setup(host.mApp, host.mApp, params.setApiSecret("wrong"));
		try {
			new UserInfoActionV2().proceed();
			fail();
		} catch (HttpException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("10002"));
		}
		host.stop();
	}

	private static Callable<Object> parse(LuckyDogAction<?> action, String body) {
		return () -> action.parse(body);
	}

	private static void assertErr(int code, Callable<?> call) throws Exception {
		try {
			call.call();
			fail("no error " + code);
		} catch (ApiException e) {
			assertEquals(code, e.mErr);
		}
	}
}
