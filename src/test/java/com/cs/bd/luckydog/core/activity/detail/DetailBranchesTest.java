package com.cs.bd.luckydog.core.activity.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.ad.Ads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail screen's branches: no ad loaded (Continue closes at once and the card waits out its
 * countdown; Refresh only tells the user), the refresh after a watched video, a lottery's daily
 * count used up, and a claim the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailBranchesTest {

	@Test
	public void noAdCountUsedUpClaimRefused() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager network = shadowOf(manager);
		NetworkInfo online = manager.getActiveNetworkInfo();
		// Offline for the ad networks: no ad loads. The SDK's own server is still reached.
		network.setActiveNetworkInfo(null);
		final DetailRun run = new DetailRun();
		run.openDetail();
		Activity raffle = run.activity(2);
		DetailRun.touch(raffle, MotionEvent.ACTION_DOWN, 5, 5);
		DetailRun.touch(raffle, MotionEvent.ACTION_UP, 5, 5);
		run.scratchAll(raffle);
		run.dialog(R.id.tv_continue).findViewById(R.id.tv_continue).performClick();
		assertTrue(raffle.isFinishing());
		run.backToDetail(raffle);
		assertEquals(View.VISIBLE, run.row(1).findViewById(R.id.tv_surplus_time).getVisibility());
		run.row(1).performClick();
		run.mHost.pump(500);
		assertEquals(2, run.mHost.mActivities.size());
		run.row(1).findViewById(R.id.tv_refresh).performClick();
		assertEquals(run.mHost.mApp.getString(R.string.luckydog_ad_loading_tips), ShadowToast.getTextOfLatestToast());

		network.setActiveNetworkInfo(online);
		run.mHost.mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		for (int play = 2; play <= 3; play++) {
			// After a video the card's countdown, which each play starts, ends.
			run.until(() -> Ads.getAdPool(run.mDetail).hasAnyLoaded());
			run.row(1).findViewById(R.id.tv_refresh).performClick();
			run.until(() -> run.row(1).findViewById(R.id.tv_surplus_time).getVisibility() == View.INVISIBLE);
			run.row(1).performClick();
			raffle = run.activity(play + 1);
			run.scratchAll(raffle);
			run.dialog(R.id.tv_continue).findViewById(R.id.tv_continue).performClick();
			run.backToDetail(raffle);
		}
		assertEquals(3, run.user().todayCount(100));
		// The card is gone: the slot card follows the winners row.
		assertEquals(11, ((RecyclerView) run.mDetail.findViewById(R.id.recyclerView_detail)).getAdapter().getItemCount());
		assertNull(run.row(1).findViewById(R.id.tv_lottery_count));

		// The OS brings the claimed scratch screen back from its intent: the server refuses the claim.
		BigDecimal balance = run.balance();
		run.mHost.mApp.startActivity(new Intent(raffle.getIntent()));
		Activity restored = run.activity(5);
		run.scratchAll(restored);
		run.backToDetail(restored);
		assertEquals(run.mHost.mApp.getString(R.string.luckydog_network_error), ShadowToast.getTextOfLatestToast());
		assertEquals(balance, run.balance());
		assertEquals(3, run.user().todayCount(100));
		run.mHost.stop();
	}
}
