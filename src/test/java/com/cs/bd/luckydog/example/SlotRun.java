package com.cs.bd.luckydog.example;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cs.bd.luckydog.core.Params;
import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.SlotPossibility;
import com.cs.bd.luckydog.core.activity.slot.SlotMachineView;
import com.cs.bd.luckydog.core.http.bean.WinAward;
import com.cs.bd.luckydog.core.util.SlotBroadcastReceiver;
import com.cs.bd.luckydog.server.LocalServer;

import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A host that shows the slot screen and plays it as a user would: it sets the SDK up, registers a
 * reward receiver, lets the main looper's clock run (the reels and dialogs animate) and clicks.
 */
class SlotRun extends SdkRun {

	/** What the host's receiver got: the award and the scene of each onRewarded. */
	final List<Object[]> mRewards = new ArrayList<>();
	SlotPossibility mPossibility;
	Activity mActivity;

	SlotRun(Params params) throws Exception {
		super(params);
		new SlotBroadcastReceiver() {
			@Override
			protected void onRewarded(WinAward award, Integer slotScene) {
				super.onRewarded(award, slotScene);
				mRewards.add(new Object[]{award, slotScene});
			}
		}.register(mHost.mApp);
	}

	/** Waits until scene's slot is available, shows it and waits for its screen. */
	void show(int scene) throws Exception {
		until(() -> mSdk.isReady() && mSdk.getSlotPossibilitySync(scene).isAvailable());
		open(mSdk.getSlotPossibilitySync(scene));
	}

	/** Shows the slot of the possibility and waits for its screen. */
	void open(SlotPossibility possibility) throws Exception {
		mPossibility = possibility;
		mSdk.showSlot(possibility);
		mActivity = activity(mHost.mActivities.size() + 1);
	}

	View view(int id) {
		return mActivity.findViewById(id);
	}

	/** Waits until the screen's view of the given id is shown and enabled, and clicks it. */
	void click(int id) throws Exception {
		until(() -> view(id).isShown() && view(id).isEnabled());
		assertTrue(view(id).performClick());
	}

	/** The server's balance of the award's kind: cash or points. */
	BigDecimal balance(WinAward award) {
		LocalServer.User user = user();
		return award.getValType() == WinAward.TYPE_CASH ? user.cash : new BigDecimal(user.points);
	}

	/** Waits for the host's receiver to get its next reward and checks it is the drawn one, credited by the server. */
	void assertClaimed(WinAward drawn, BigDecimal before) throws Exception {
		int had = mRewards.size();
		until(() -> mRewards.size() > had);
		assertEquals(drawn.toString(), mRewards.get(had)[0].toString());
		assertEquals(mPossibility.getScene(), mRewards.get(had)[1]);
		assertEquals(0, before.add(new BigDecimal(drawn.getVal())).compareTo(balance(drawn)));
	}

	/** The slot presenter tells the user when it shows an ad. */
	void assertAdShown() {
		assertTrue(ShadowToast.showedToast(mHost.mApp.getString(R.string.luckydog_reward_ad_show_desc)));
	}

	/** Clicks the view of the given id in the newest showing dialog. */
	void clickDialog(int id) throws Exception {
		assertTrue(dialog(id).findViewById(id).performClick());
	}

	/** Checks that the reels' middle row shows the award's picture. */
	void assertReels(WinAward award) {
		int[] hit = award.pickSlot().getHitImgs();
		int main = hit[0] == hit[1] ? hit[0] : hit[2];
		int want = 0, shown = 0;
		SlotMachineView machine = (SlotMachineView) view(R.id.slot_matchine_view);
		for (int i = 0; i < 3; i++) {
			want += hit[i] == main ? 1 : 0;
			RecyclerView reel = machine.findViewById(new int[]{R.id.rv_scroll1, R.id.rv_scroll2, R.id.rv_scroll3}[i]);
			View item = reel.findChildViewUnder(reel.getWidth() / 2f, reel.getHeight() / 2f);
			ImageView image = item.findViewById(R.id.iv_ico);
			shown += shadowOf(image.getDrawable()).getCreatedFromResId() == main ? 1 : 0;
		}
		assertEquals(want, shown);
	}
}
