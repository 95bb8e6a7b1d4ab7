package com.cs.bd.luckydog.example;

import com.cs.bd.luckydog.core.http.bean.WinAward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** Slot style AD_FIRST (scene 4): the ad plays at once, then the reels spin to the award and it is claimed. */
@RunWith(RobolectricTestRunner.class)
public class SlotAdFirstTest {

	@Test
	public void adSpinClaim() throws Exception {
		SlotRun run = new SlotRun(SdkRun.params());
		run.show(4);
		WinAward drawn = run.mPossibility.getBean().getFirstAward();
		BigDecimal before = run.balance(drawn);
		run.assertClaimed(drawn, before);
		run.assertAdShown();
		run.assertReels(drawn);
	}
}
