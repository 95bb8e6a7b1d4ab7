/*
 * Drives one user session through the detail screen with DetailRun and checks each step against
 * the server's user record. Scratch claims raise today's count for lottery 100, and the spin
 * raises it for event 1. The amounts read from the dialogs and the credit bar must equal the
 * server balance or its change. Activities are fetched by start order, so every run.activity index
 * assumes the screens open in exactly this sequence.
 */
package com.cs.bd.luckydog.core.activity.detail;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.cashout.CashOutActivity;
import com.cs.bd.luckydog.core.activity.giftcard.GiftCardActivity;
import com.cs.bd.luckydog.core.activity.raffle.RaffleActivity;
import com.cs.bd.luckydog.core.ad.Ads;
import com.cs.bd.luckydog.core.ad.requester.AdRequester;
import com.cs.bd.luckydog.core.ad.requester.SimpleAdRequester;
import com.cs.bd.luckydog.core.widget.AutoViewFlipper;

import flow.frame.activity.ActivityProxy;
import flow.frame.activity.SimpleProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J6, J7: openDetail() shows the server's balance and lotteries; the first card opens by itself with
 * the scratch guide; scratching both areas claims the drawn award, which the dialog, the server and
 * the card's count show; Continue shows an interstitial; the slot card spins and claims; the credit
 * bar opens the cash-out and gift-card screens.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {

	@Test
	public void openDetailScratchClaimSpin() throws Exception {
		DetailRun run = new DetailRun();
		Activity detail = run.openDetail();
		Activity raffle = run.activity(2);
		// Both hosts are SimpleProxyActivity instances, and the screen logic lives in the proxy
		// each one carries.
		assertTrue(proxy(detail) instanceof DetailActivity);
		assertTrue(proxy(raffle) instanceof RaffleActivity);
		RecyclerView list = detail.findViewById(R.id.recyclerView_detail);
		// The winners row, the server's ten lotteries and the slot card.
		assertEquals(12, list.getAdapter().getItemCount());
		AutoViewFlipper winners = detail.findViewById(R.id.vf_winner_list);
		// More than one child, with flipping running, means the winners list rotates on its own.
		assertTrue(winners.getChildCount() > 1 && winners.isFlipping());

		View guide = raffle.findViewById(R.id.fl_guide);
		assertEquals(View.VISIBLE, guide.getVisibility());
		// A tap anywhere on the screen dismisses the guide overlay.
		DetailRun.touch(raffle, MotionEvent.ACTION_DOWN, 5, 5);
		DetailRun.touch(raffle, MotionEvent.ACTION_UP, 5, 5);
		assertEquals(View.GONE, guide.getVisibility());
		// One area scratched claims nothing.
		DetailRun.scratch(raffle, DetailRun.mainCover(raffle));
		// Pumping 300 ms gives any claim request time to run, so a zero count shows that one
		// scratched area alone claims nothing.
		run.mHost.pump(300);
		assertEquals(0, run.user().todayCount(100));
		DetailRun.scratch(raffle, raffle.findViewById(R.id.scratchView_raffle_bonus));
		Dialog reward = run.dialog(R.id.tv_continue);
		assertEquals(1, run.user().todayCount(100));
		// The balance is cash plus points with trailing zeros stripped, so the dialog's shown
		// amounts must sum to it; for example, 1,500! and 0.10! read as 1500.1.
		assertEquals(run.balance(), DetailRun.amounts(reward.getWindow().getDecorView(), R.id.tv_amount_1, R.id.tv_amount_2));

		// The interstitial is captured before Continue so that, after returning, the check can see
		// it has left the loaded state.
		SimpleAdRequester interstitial = Ads.getAdPool(detail).getLoadedInterstitialAd();
		reward.findViewById(R.id.tv_continue).performClick();
		run.backToDetail(raffle);
		assertFalse(interstitial.isState(AdRequester.StateMark.LOADED));
		assertEquals(run.balance(), DetailRun.amounts(detail.getWindow().getDecorView(),
				R.id.textView_layout_credit_bar_token, R.id.textView_layout_credit_bar_cash));
		// With one of three plays claimed today, the card reads 2/3.
		assertEquals("2/3", ((TextView) run.row(1).findViewById(R.id.tv_lottery_count)).getText().toString());
		// After the ad too, the card waits out its countdown; a video ends it.
		assertEquals(View.VISIBLE, run.row(1).findViewById(R.id.tv_surplus_time).getVisibility());
		run.until(() -> Ads.getAdPool(detail).hasAnyLoaded());
		// Refresh is clicked only once an ad has loaded, and the wait that follows expects it to
		// hide the countdown.
		run.row(1).findViewById(R.id.tv_refresh).performClick();
		run.until(() -> run.row(1).findViewById(R.id.tv_surplus_time).getVisibility() == View.INVISIBLE);

		run.row(1).performClick();
		Activity again = run.activity(3);
		// The guide is shown only on the first open; on this screen its view is absent from the
		// layout.
		assertNull(again.findViewById(R.id.fl_guide));
		again.findViewById(R.id.btn_layout_bar_return).performClick();
		run.backToDetail(again);

		BigDecimal before = run.balance();
		// Row 2 is the slot card. Its spin claims on event 1, and the dialog's earned number must
		// equal the balance gained.
		run.row(2).findViewById(R.id.btn_spin).performClick();
		Dialog spin = run.dialog(R.id.tv_earned_number);
		assertEquals(1, run.user().todayCount(1));
		assertEquals(run.balance().subtract(before).stripTrailingZeros(), DetailRun.amounts(spin.getWindow().getDecorView(), R.id.tv_earned_number));

		// The credit bar's button and its token container open the cash-out and gift-card screens,
		// fourth and fifth in start order.
		detail.findViewById(R.id.viewGroup_layout_credit_bar_button).performClick();
		assertTrue(proxy(run.activity(4)) instanceof CashOutActivity);
		detail.findViewById(R.id.viewGroup_layout_credit_bar_tokenContainer).performClick();
		assertTrue(proxy(run.activity(5)) instanceof GiftCardActivity);
		run.mHost.stop();
	}

	/**
	 * Unwraps the proxy that a SimpleProxyActivity host delegates to.
	 */
	static ActivityProxy proxy(Activity activity) {
		return ((SimpleProxyActivity) activity).getProxy();
	}
}
