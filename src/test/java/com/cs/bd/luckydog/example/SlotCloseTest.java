package com.cs.bd.luckydog.example;

import android.app.Dialog;
import android.view.KeyEvent;

import com.cs.bd.luckydog.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Leaving the slot screen: the reward dialog's close asks first (stay keeps it, back asks again,
 * leave closes the screen without a reward); the back key closes the screen once its close button
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SlotCloseTest {

	@Test
	public void closeAndBack() throws Exception {
		final SlotRun run = new SlotRun(SdkRun.params());
		run.show(2);
		Dialog reward = run.dialog(R.id.iv_reward_close);
		run.clickDialog(R.id.iv_reward_close);
		run.clickDialog(R.id.btn_stay);
		assertTrue(reward.isShowing());
		reward.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		run.clickDialog(R.id.btn_leave);
		assertFalse(reward.isShowing());
		assertTrue(run.mActivity.isFinishing());

		run.show(1);
		run.mActivity.onBackPressed();
		assertFalse(run.mActivity.isFinishing());
		run.until(() -> run.view(R.id.iv_close).isShown());
		run.mActivity.onBackPressed();
		assertTrue(run.mActivity.isFinishing());
		assertEquals(0, run.mRewards.size());
	}
}
