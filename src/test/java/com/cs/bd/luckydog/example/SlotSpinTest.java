package com.cs.bd.luckydog.example;

import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.http.bean.WinAward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

/** Slot style SPIN (scene 3): the reels spin at once to the award, its dialog takes it, the ad plays, the claim. */
@RunWith(RobolectricTestRunner.class)
public class SlotSpinTest {

	@Test
	public void spinDialogAdClaim() throws Exception {
		SlotRun run = new SlotRun(SdkRun.params());
		run.show(3);
		WinAward drawn = run.mPossibility.getBean().getFirstAward();
		BigDecimal before = run.balance(drawn);
		TextView earned = run.dialog(R.id.rl_reward_result).findViewById(R.id.tv_earned_number);
		assertEquals(drawn.getVal() + "!", earned.getText().toString());
		run.clickDialog(R.id.rl_reward_result);
		run.assertReels(drawn);
		run.assertClaimed(drawn, before);
		run.assertAdShown();
	}
}
