package com.cs.bd.luckydog.core.activity.cashout;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.example.SdkRun;
import com.cs.bd.luckydog.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import static com.cs.bd.luckydog.example.SdkRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: the cash-out screen below and above the threshold of the served cash-out goods, then a redeem. */
@RunWith(RobolectricTestRunner.class)
public class CashOutTest {

	private static final String UNABLE = "Out of stock. Please try again later.";

	@Test
	public void cashOut() throws Exception {
		SdkRun run = new SdkRun(SdkRun.params());
		LocalServer.User user = run.ready();

		// Below the threshold (the cash-out goods cost $ 10.00): progress shown, the button disabled.
		user.cash = new BigDecimal("2.50");
		Activity screen = open(run, "$ 2.50");
		assertEquals("$ 10.00 is needed to cash out. Keep playing to earn more cash!", text(screen.findViewById(R.id.tv_content)));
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
		Activity shown = open(run, "$ 12.00");
		assertEquals("$ 10.00 reached! You can cash out now.", text(shown.findViewById(R.id.tv_content)));
		// Out of stock: the button says so instead of redeeming.
		LocalServer.Goods goods = run.mHost.mServer.goods().get(0);
		goods.stock = 0;
		shown.findViewById(R.id.iv_btn).performClick();
		run.until(() -> UNABLE.equals(ShadowToast.getTextOfLatestToast()) && UNABLE.equals(text(shown.findViewById(R.id.tv_content))));
		goods.stock = 100;
		shown.findViewById(R.id.iv_btn).performClick();
		Dialog form = run.dialog(R.id.et_email);
		((TextView) form.findViewById(R.id.et_first_name)).setText("Ann");
		((TextView) form.findViewById(R.id.et_last_name)).setText("Lee");
		((TextView) form.findViewById(R.id.et_email)).setText("ann.lee@example.com");
		form.findViewById(R.id.iv_privacy).performClick();
		form.findViewById(R.id.tv_btn).performClick();
		Dialog inform = run.dialog(form, R.id.tv_btn);
		assertEquals(new BigDecimal("2.00"), user.cash);
		assertEquals("ann.lee@example.com", user.email);
		assertFalse(form.isShowing());

		// Continue reloads the screen with the lowered balance.
		inform.findViewById(R.id.tv_btn).performClick();
		run.until(() -> "$ 2.00".equals(text(shown.findViewById(R.id.tv_progress))));
		assertFalse(shown.findViewById(R.id.iv_btn).isEnabled());
		run.mHost.stop();
	}

	/** Opens the screen as the host does and waits until it shows the server's cash. */
	private static Activity open(SdkRun run, String cash) throws Exception {
		run.mSdk.openCashOut();
		Activity screen = run.activity(run.mHost.mActivities.size() + 1);
		run.until(() -> cash.equals(text(screen.findViewById(R.id.tv_progress))));
		return screen;
	}
}
