package com.cs.bd.luckydog.example;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.http.bean.WinAward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import static org.junit.Assert.assertTrue;

/** Slot style DEFAULT (scene 1): spin, ad first, the reels stop on the award, claim, then close. */
@RunWith(RobolectricTestRunner.class)
public class SlotDefaultTest {

	@Test
	public void spinClaimClose() throws Exception {
		SlotRun run = new SlotRun(SdkRun.params());
		run.show(1);
		WinAward drawn = run.mPossibility.getBean().getFirstAward();
		BigDecimal before = run.balance(drawn);
		run.click(R.id.btn_spin);
		run.assertClaimed(drawn, before);
		run.assertAdShown();
		run.assertReels(drawn);
		run.click(R.id.iv_close);
		assertTrue(run.mActivity.isFinishing());
	}
}
