package com.cs.bd.luckydog.example;

import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.http.bean.WinAward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

/**
 * Slot style REWARD_FIRST (scene 2) on the bubble-dragon layout: the reward dialog shows the
 * award, taking it plays the ad and claims; the layout shows the server's token rate.
 */
@RunWith(RobolectricTestRunner.class)
public class SlotRewardFirstTest {

	@Test
	public void dialogAdClaim() throws Exception {
		final SlotRun run = new SlotRun(SdkRun.params().setIsBubbleDragon(true));
		// The token goods' price written with decimals: 5,000 tokens for 5.00.
		run.mHost.mServer.goods().get(1).price = "5.00";
		run.show(2);
		WinAward drawn = run.mPossibility.getBean().getFirstAward();
		BigDecimal before = run.balance(drawn);
		TextView earned = run.dialog(R.id.rl_reward_result).findViewById(R.id.tv_earned_number);
		assertEquals(drawn.getVal() + "!", earned.getText().toString());
		run.clickDialog(R.id.rl_reward_result);
		run.assertClaimed(drawn, before);
		run.assertAdShown();
		run.until(() -> "1000".equals(SdkRun.text(run.view(R.id.tv_exchange_coin))));
	}
}
