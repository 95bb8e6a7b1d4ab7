package com.cs.bd.luckydog.example;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.http.bean.WinAward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** Slot style REWARD_ONCE (scene 5): the reward dialog takes the award, it is claimed, then the ad plays and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class SlotRewardOnceTest {

	@Test
	public void dialogClaimAdClose() throws Exception {
		final SlotRun run = new SlotRun(SdkRun.params());
		run.show(5);
		WinAward drawn = run.mPossibility.getBean().getFirstAward();
		BigDecimal before = run.balance(drawn);
		run.clickDialog(R.id.rl_reward_result);
		run.assertClaimed(drawn, before);
		run.until(() -> run.mActivity.isFinishing());
		run.assertAdShown();
	}
}
