/*
 * Opens a RedeemDialog on a bare Robolectric activity and submits it three times, each time with
 * one fault left. The faults are a missing last name, an email with no domain suffix, and then an
 * unticked privacy box. Each submit must show its own toast, while the callback receives nothing
 * and the form stays open.
 */
package com.cs.bd.luckydog.core.activity.slot.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.util.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The redeem form refuses an empty field, an unticked privacy box and an invalid email, each with its message. */
@RunWith(RobolectricTestRunner.class)
public class RedeemDialogTest {

	@Test
	public void refusesBadInput() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<UserInfoV2> submitted = new ArrayList<>();
		RedeemDialog form = new RedeemDialog(activity, activity, "1").onRedeemCallBack(new Callback<UserInfoV2>() {
			@Override
			public void onCall(UserInfoV2 info) {
				submitted.add(info);
			}
		});
		form.show();
		View submit = form.findViewById(R.id.tv_btn);
		((TextView) form.findViewById(R.id.et_first_name)).setText("Ann");
		((TextView) form.findViewById(R.id.et_email)).setText("ann.lee@example");
		// This click ticks the privacy box, so the first two submits fail on the fields rather
		// than on consent.
		form.findViewById(R.id.iv_privacy).performClick();

		submit.performClick();
		assertToast("Please fill in every field.");

		((TextView) form.findViewById(R.id.et_last_name)).setText("Lee");
		submit.performClick();
		assertToast("Please enter a valid email address.");
		// The email check mark stays hidden while the address is invalid.
		assertEquals(View.GONE, form.findViewById(R.id.iv_email_ok).getVisibility());

		((TextView) form.findViewById(R.id.et_email)).setText("ann.lee@example.com");
		// This second click unticks the box, which leaves consent as the only fault.
		form.findViewById(R.id.iv_privacy).performClick();
		submit.performClick();
		assertToast("Please accept the privacy policy.");
		assertTrue(submitted.isEmpty());
		assertTrue(form.isShowing());
	}

	private static void assertToast(String text) {
		// Runs the pending main-looper tasks so that a toast shown by the click is recorded before
		// it is read.
		ShadowLooper.idleMainLooper();
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}
}
