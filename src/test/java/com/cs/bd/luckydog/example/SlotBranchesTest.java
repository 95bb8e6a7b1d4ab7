package com.cs.bd.luckydog.example;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.SlotPossibility;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.WinAward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

/**
 * The slot screen's branches (style DEFAULT): a claim that fails is retried from the retry dialog;
 * the last play of the day leaves the screen counting down and the scene reports the daily limit;
 * a play the server refuses (10010) closes the screen without a reward.
 */
@RunWith(RobolectricTestRunner.class)
public class SlotBranchesTest {

	@Test
	public void retryLimitRefused() throws Exception {
		final SlotRun run = new SlotRun(SdkRun.params());
		run.show(1);
		RaffleResp raffle = run.mPossibility.getBean();
		Event event = raffle.getFirstEvent();
		// All of today's plays but one are used.
		for (int i = 1; i < event.getCountLimitation(); i++) {
			Configs.getInstance(run.mHost.mApp).getEarnConfig().increaseEventRecord(raffle.mapNowTimestamp(), event.getId());
		}
		WinAward drawn = raffle.getFirstAward();
		BigDecimal before = run.balance(drawn);
		int port = run.mHost.mServer.getPort();
		run.click(R.id.btn_spin);
		run.mHost.mServer.stop();
		run.dialog(R.id.bt_retry);
		run.mHost.mServer.start(port);
		run.clickDialog(R.id.bt_retry);
		run.assertClaimed(drawn, before);
		run.until(() -> !run.view(R.id.btn_spin).isEnabled() && SdkRun.text(run.view(R.id.btn_spin)).matches("\\d\\d:\\d\\d:\\d\\d"));
		// Once the next raffle is cached, the scene reports the daily limit.
		run.until(() -> SlotPossibility.Msg.SLOT_COUNT_OUT.equals(run.mSdk.getSlotPossibilitySync(1).getMsg()));
		run.click(R.id.iv_close);

		// The host shows the used possibility again: the server refuses its play.
		int rewards = run.mRewards.size();
		run.open(run.mPossibility);
		run.click(R.id.btn_spin);
		run.until(() -> run.mActivity.isFinishing());
		assertEquals(rewards, run.mRewards.size());
		assertEquals(0, before.add(new BigDecimal(drawn.getVal())).compareTo(run.balance(drawn)));
	}
}
