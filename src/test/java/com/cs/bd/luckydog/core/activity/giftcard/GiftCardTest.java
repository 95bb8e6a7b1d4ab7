package com.cs.bd.luckydog.core.activity.giftcard;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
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

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J9: the gift-card screen lists the served card; too few tokens refuse it, enough redeem it through the form. */
@RunWith(RobolectricTestRunner.class)
public class GiftCardTest {

	private Host mHost;

	@Test
	public void giftCard() throws Exception {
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

		// 3,000 tokens: the 5,000-token card is listed, and its detail shows what is missing instead of Redeem.
		user.points = 3000;
		Activity screen = open(sdk, "3,000");
		View row = ((RecyclerView) screen.findViewById(R.id.recyclerView_gift_card)).getChildAt(0);
		assertEquals("Gift card 5", text(row, R.id.tv_title));
		assertEquals("$5", text(row, R.id.tv_price));
		assertEquals("100 left", text(row, R.id.tv_number));
		row.performClick();
		View detail = await(null).findViewById(R.id.ll_tips_container);
		assertEquals(View.VISIBLE, detail.getVisibility());
		assertEquals("You need 2,000 more tokens to redeem this card.", text(detail, R.id.tv_tips));
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, refused.findViewById(R.id.iv_redeem).getVisibility());
		refused.findViewById(R.id.btn_ok).performClick();
		screen.findViewById(R.id.btn_layout_bar_return).performClick();

		// 6,000 tokens: Redeem opens the form, and the filled form redeems the card for its token price.
		user.points = 6000;
		screen = open(sdk, "6,000");
		((RecyclerView) screen.findViewById(R.id.recyclerView_gift_card)).getChildAt(0).performClick();
		Dialog card = await(refused);
		card.findViewById(R.id.iv_redeem).performClick();
		Dialog form = await(card);
		((TextView) form.findViewById(R.id.et_first_name)).setText("Ann");
		((TextView) form.findViewById(R.id.et_last_name)).setText("Lee");
		((TextView) form.findViewById(R.id.et_email)).setText("ann.lee@example.com");
		form.findViewById(R.id.btnWoman).performClick();
		form.findViewById(R.id.iv_privacy).performClick();
		form.findViewById(R.id.tv_btn).performClick();
		Dialog inform = await(form);
		assertEquals(1000, user.points);
		assertEquals(2, user.gender);
		assertEquals(99, mHost.mServer.goods().get(1).stock);

		// Continue reloads the credit bar and closes the card.
		inform.findViewById(R.id.tv_btn).performClick();
		final Activity last = screen;
		mHost.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1,000".equals(text(last.getWindow().getDecorView(), R.id.textView_layout_credit_bar_token));
			}
		}, 20000);
		assertFalse(card.isShowing());
		mHost.stop();
	}

	/** Opens the screen as the host does and waits until its credit bar shows the server's tokens and its list a card. */
	private Activity open(LuckyDogSdk sdk, final String tokens) throws Exception {
		final int before = mHost.mActivities.size();
		sdk.openGiftCard();
		mHost.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				if (mHost.mActivities.size() <= before) {
					return false;
				}
				Activity screen = mHost.mActivities.get(before);
				return tokens.equals(text(screen.getWindow().getDecorView(), R.id.textView_layout_credit_bar_token))
						&& ((RecyclerView) screen.findViewById(R.id.recyclerView_gift_card)).getChildCount() == 1;
			}
		}, 20000);
		return mHost.mActivities.get(before);
	}

	/** Waits for a dialog other than the given one (and the loading one) to show. */
	private Dialog await(final Dialog previous) throws Exception {
		mHost.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog latest = ShadowDialog.getLatestDialog();
				return latest != null && latest != previous && latest.isShowing() && latest.findViewById(R.id.iv_load) == null;
			}
		}, 20000);
		return ShadowDialog.getLatestDialog();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
