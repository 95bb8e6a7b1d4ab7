package com.cs.bd.luckydog.core.activity.cashout;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.cs.bd.luckydog.core.Params;
import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.example.Host;
import com.cs.bd.luckydog.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: the cash-out screen below and above the threshold of the served cash-out goods, then a redeem. */
@RunWith(RobolectricTestRunner.class)
public class CashOutTest {

	private static final String UNABLE = "Out of stock. Please try again later.";

	private Host mHost;

	@Test
	public void cashOut() throws Exception {
		mHost = new Host();
		final LuckyDogSdk sdk = LuckyDogSdk.getInstance(mHost.mApp);
		sdk.setup(new Params().setApiKey("k").setApiSecret(Host.SECRET).setCid("1").setTestServer(true));
		mHost.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Ready, and the server knows the device's user.
				return sdk.isReady() && !mHost.mServer.users().isEmpty();
			}
		}, 20000);
		LocalServer.User user = mHost.mServer.users().values().iterator().next();

		// Below the threshold (the cash-out goods cost $ 10.00): progress shown, the button disabled.
		user.cash = new BigDecimal("2.50");
		Activity screen = open(sdk, "$ 2.50");
		assertEquals("$ 10.00 is needed to cash out. Keep playing to earn more cash!", text(screen, R.id.tv_content));
		assertFalse(screen.findViewById(R.id.iv_btn).isEnabled());
		// The bar fills a quarter of its width.
		View bar = screen.findViewById(R.id.progress);
		bar.layout(0, 0, 400, 20);
		Canvas canvas = new Canvas();
		bar.draw(canvas);
		assertEquals(100f, shadowOf(canvas).getLastDrawnRoundRect().right, 0.01f);
		screen.findViewById(R.id.btn_layout_bar_return).performClick();
		assertTrue(screen.isFinishing());

		// Above it: the button redeems through the form, and the server takes the price off the cash.
		user.cash = new BigDecimal("12.00");
		screen = open(sdk, "$ 12.00");
		assertEquals("$ 10.00 reached! You can cash out now.", text(screen, R.id.tv_content));
		// Out of stock: the button says so instead of redeeming.
		LocalServer.Goods goods = mHost.mServer.goods().get(0);
		goods.stock = 0;
		screen.findViewById(R.id.iv_btn).performClick();
		final Activity shown = screen;
		mHost.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return UNABLE.equals(ShadowToast.getTextOfLatestToast()) && UNABLE.equals(text(shown, R.id.tv_content));
			}
		}, 20000);
		goods.stock = 100;
		screen.findViewById(R.id.iv_btn).performClick();
		final Dialog form = await(null);
		((TextView) form.findViewById(R.id.et_first_name)).setText("Ann");
		((TextView) form.findViewById(R.id.et_last_name)).setText("Lee");
		((TextView) form.findViewById(R.id.et_email)).setText("ann.lee@example.com");
		form.findViewById(R.id.iv_privacy).performClick();
		form.findViewById(R.id.tv_btn).performClick();
		Dialog inform = await(form);
		assertEquals(new BigDecimal("2.00"), user.cash);
		assertEquals("ann.lee@example.com", user.email);
		assertFalse(form.isShowing());

		// Continue reloads the screen with the lowered balance.
		inform.findViewById(R.id.tv_btn).performClick();
		final Activity last = screen;
		mHost.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "$ 2.00".equals(text(last, R.id.tv_progress));
			}
		}, 20000);
		assertFalse(last.findViewById(R.id.iv_btn).isEnabled());
		mHost.stop();
	}

	/** Opens the screen as the host does and waits until it shows the server's cash. */
	private Activity open(LuckyDogSdk sdk, final String cash) throws Exception {
		final int before = mHost.mActivities.size();
		sdk.openCashOut();
		mHost.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mHost.mActivities.size() > before && cash.equals(text(mHost.mActivities.get(before), R.id.tv_progress));
			}
		}, 20000);
		return mHost.mActivities.get(before);
	}

	/** Waits for a dialog newer than the given one to show. */
	private Dialog await(final Dialog previous) throws Exception {
		mHost.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog latest = ShadowDialog.getLatestDialog();
				return latest != null && latest != previous && latest.isShowing() && latest.findViewById(R.id.tv_btn) != null;
			}
		}, 20000);
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
