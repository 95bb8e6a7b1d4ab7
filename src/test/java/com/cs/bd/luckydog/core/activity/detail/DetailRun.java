package com.cs.bd.luckydog.core.activity.detail;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.example.SdkRun;

import androidx.test.platform.app.InstrumentationRegistry;

import java.math.BigDecimal;

/**
 * A host that opens the detail screen and plays it as a user would.
 */
class DetailRun extends SdkRun {

	Activity mDetail;

	DetailRun() throws Exception {
		super(params());
	}

	/** Opens the detail screen; the first open also opens the first scratch card by itself. */
	Activity openDetail() throws Exception {
		until(() -> mSdk.isReady());
		mSdk.openDetail();
		return mDetail = activity(1);
	}

	/**
	 * The OS brings the detail screen back once the screen above it finished; then waits for the
	 * credit bar's balance and the list's new rows.
	 */
	void backToDetail(final Activity top) throws Exception {
		until(() -> top.isFinishing());
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(mDetail);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(mDetail);
		final TextView token = mDetail.findViewById(R.id.textView_layout_credit_bar_token);
		final RecyclerView list = mDetail.findViewById(R.id.recyclerView_detail);
		until(() -> !"--".equals(token.getText().toString()) && !list.hasPendingAdapterUpdates() && !list.isLayoutRequested());
	}

	/** The detail list's row at position, laid out. */
	View row(int position) {
		RecyclerView list = mDetail.findViewById(R.id.recyclerView_detail);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Scratches both cards of a scratch screen, finger strokes across each. */
	void scratchAll(Activity raffle) {
		scratch(raffle, mainCover(raffle));
		scratch(raffle, raffle.findViewById(R.id.scratchView_raffle_bonus));
	}

	/** The cover that the main card lays over its symbols. */
	static View mainCover(Activity raffle) {
		ViewGroup main = raffle.findViewById(R.id.layout_raffle_main);
		return ((ViewGroup) main.getChildAt(1)).getChildAt(1);
	}

	static void scratch(Activity activity, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		touch(activity, MotionEvent.ACTION_DOWN, at[0], at[1]);
		for (int y = 0; y < view.getHeight(); y += 10) {
			touch(activity, MotionEvent.ACTION_MOVE, at[0] + (y % 20 == 0 ? view.getWidth() - 1 : 0), at[1] + y);
		}
		touch(activity, MotionEvent.ACTION_UP, at[0], at[1] + view.getHeight() - 1);
	}

	static void touch(Activity activity, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The user's cash and points on the server, added up as plain numbers. */
	BigDecimal balance() {
		return user().cash.add(BigDecimal.valueOf(user().points)).stripTrailingZeros();
	}

	/** The numbers that the shown views of a screen or dialog read ("1,500!", "0.10!"), added up. */
	static BigDecimal amounts(View root, int... ids) {
		BigDecimal sum = BigDecimal.ZERO;
		for (int id : ids) {
			TextView view = root.findViewById(id);
			if (view.isShown()) {
				sum = sum.add(new BigDecimal(view.getText().toString().replaceAll("[^0-9.]", "")));
			}
		}
		return sum.stripTrailingZeros();
	}
}
