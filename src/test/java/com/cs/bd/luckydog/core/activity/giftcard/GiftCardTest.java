package com.cs.bd.luckydog.core.activity.giftcard;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.example.SdkRun;
import com.cs.bd.luckydog.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static com.cs.bd.luckydog.example.SdkRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J9: the gift-card screen lists the served card; too few tokens refuse it, enough redeem it through the form. */
@RunWith(RobolectricTestRunner.class)
public class GiftCardTest {

	@Test
	public void giftCard() throws Exception {
		SdkRun run = new SdkRun(SdkRun.params());
		LocalServer.User user = run.ready();

		// 3,000 tokens: the 5,000-token card is listed, and its detail shows what is missing instead of Redeem.
		user.points = 3000;
		Activity screen = open(run, "3,000");
		View row = ((RecyclerView) screen.findViewById(R.id.recyclerView_gift_card)).getChildAt(0);
		assertEquals("Gift card 5", text(row.findViewById(R.id.tv_title)));
		assertEquals("$5", text(row.findViewById(R.id.tv_price)));
		assertEquals("100 left", text(row.findViewById(R.id.tv_number)));
		row.performClick();
		Dialog refused = run.dialog(R.id.btn_ok);
		View detail = refused.findViewById(R.id.ll_tips_container);
		assertEquals(View.VISIBLE, detail.getVisibility());
		assertEquals("You need 2,000 more tokens to redeem this card.", text(detail.findViewById(R.id.tv_tips)));
		assertEquals(View.GONE, refused.findViewById(R.id.iv_redeem).getVisibility());
		refused.findViewById(R.id.btn_ok).performClick();
		screen.findViewById(R.id.btn_layout_bar_return).performClick();

		// 6,000 tokens: Redeem opens the form, and the filled form redeems the card for its token price.
		user.points = 6000;
		Activity shown = open(run, "6,000");
		((RecyclerView) shown.findViewById(R.id.recyclerView_gift_card)).getChildAt(0).performClick();
		Dialog card = run.dialog(refused, R.id.iv_redeem);
		card.findViewById(R.id.iv_redeem).performClick();
		Dialog form = run.dialog(R.id.et_email);
		((TextView) form.findViewById(R.id.et_first_name)).setText("Ann");
		((TextView) form.findViewById(R.id.et_last_name)).setText("Lee");
		((TextView) form.findViewById(R.id.et_email)).setText("ann.lee@example.com");
		form.findViewById(R.id.btnWoman).performClick();
		form.findViewById(R.id.iv_privacy).performClick();
		// Meanwhile the server lists the sold-out 10 card first: the chosen card is still the one checked.
		List<LocalServer.Goods> served = run.mHost.mServer.goods();
		Collections.swap(served, 1, 2);
		served.get(1).stock = 0;
		form.findViewById(R.id.tv_btn).performClick();
		Dialog inform = run.dialog(form, R.id.tv_btn);
		assertEquals(1000, user.points);
		assertEquals(2, user.gender);
		assertEquals(99, served.get(2).stock);

		// Continue reloads the credit bar and closes the card.
		inform.findViewById(R.id.tv_btn).performClick();
		run.until(() -> "1,000".equals(text(shown.findViewById(R.id.textView_layout_credit_bar_token))));
		assertFalse(card.isShowing());
		run.mHost.stop();
	}

	/** Opens the screen as the host does and waits until its credit bar shows the server's tokens and its list a card. */
	private static Activity open(SdkRun run, String tokens) throws Exception {
		run.mSdk.openGiftCard();
		Activity screen = run.activity(run.mHost.mActivities.size() + 1);
		run.until(() -> tokens.equals(text(screen.findViewById(R.id.textView_layout_credit_bar_token)))
				&& ((RecyclerView) screen.findViewById(R.id.recyclerView_gift_card)).getChildCount() == 1);
		return screen;
	}
}
