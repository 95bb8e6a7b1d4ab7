/*
 * Passes one intent action from app to app, starting one activity at a time. NotifyAll collects a
 * package/class pair for every activity that matches the action and starts the first one. Each
 * ChainedActivity, when created, runs onAction, then takes the next pair off the list and starts
 * it with what remains, until the list is empty. Notify instead starts one known package and class
 * directly. Both put the sender's package under KeySource.
 */
package com.g0m0.crosspromotionsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ChainedActivity extends Activity {

	static final String TAG = "DWM";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		String source = intent.getStringExtra(CrossPromotion.KeySource);
		String current = getPackageName();
		Log.d(TAG, "ChainedActivity.onCreate: source=" + source + " current=" + current + "/" + this);
		// onAction sees the intent before it is forwarded. Its result only decides whether this
		// activity finishes; the chain goes on either way.
		boolean toFinish = onAction(intent);
		StartChainedActivity(this, intent);
		if (toFinish) {
			finish();
		}
	}

	protected boolean onAction(Intent intent) {
		return true;
	}

	public static void NotifyAll(Context context, String action) {
		Intent intent = new Intent();
		intent.setAction(action);

		// put source
		String appId = context.getPackageName();
		intent.putExtra(CrossPromotion.KeySource, appId);

		// get chain
		Intent queryIntent = new Intent();
		queryIntent.setAction(action);
		List<ResolveInfo> infoList = context.getPackageManager().queryIntentActivities(queryIntent, 0);
		// A flat list: even indexes hold package names, odd indexes hold class names. Two matching
		// activities give size 4, logged as appCount 2. The sending app is included if it declares
		// the action.
		ArrayList<String> appList = new ArrayList<>();
		for (ResolveInfo info : infoList) {
			appList.add(info.activityInfo.packageName);
			appList.add(info.activityInfo.name);
		}
		Log.d(TAG, "NotifyAll: action=" + action + " source=" + appId + " appCount=" + appList.size() / 2);

		// start
		intent.putStringArrayListExtra(CrossPromotion.KeyAppList, appList);
		StartChainedActivity(context, intent);
	}

	static void StartChainedActivity(Context context, Intent intent) {
		ArrayList<String> appList = intent.getStringArrayListExtra(CrossPromotion.KeyAppList);
		// Fewer than two entries ends the chain. A single leftover entry is dropped.
		if (appList == null || appList.size() < 2) {
			return;
		}

		// Index 1 is removed before index 0 so the package stays at index 0. Removing index 0
		// first would shift the class into index 0.
		String clazz = appList.get(1);
		appList.remove(1);
		String pkgName = appList.get(0);
		appList.remove(0);

		// If the target no longer resolves the action, for example because it was uninstalled
		// after the list was built, that pair is skipped and the next one is tried by recursion.
		// The depth is bounded by the number of pairs.
		if (!handlesAction(context, intent.getAction(), pkgName, clazz)) {
			Log.d(TAG, "StartChainedActivity: skip next=" + pkgName + "/" + clazz);
			intent.putStringArrayListExtra(CrossPromotion.KeyAppList, appList);
			StartChainedActivity(context, intent);
			return;
		}

		// The copy has URI grant flags removed, so a grant the incoming intent carried is not
		// passed on to the next app.
		Intent intentNext = new Intent(intent);
		intentNext.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intentNext.putStringArrayListExtra(CrossPromotion.KeyAppList, appList);
		intentNext.setClassName(pkgName, clazz);
		Log.d(TAG, "StartChainedActivity: source=" + intentNext.getStringExtra(CrossPromotion.KeySource) + " current=" + context.getPackageName() + " next=" + pkgName + "/" + clazz);
		context.startActivity(intentNext);
	}

	/**
	 * True only when the named class is among that package's activities resolving the action. Any
	 * null argument gives false.
	 */
	private static boolean handlesAction(Context context, String action, String pkgName, String clazz) {
		if (action == null || pkgName == null || clazz == null) {
			return false;
		}
		Intent queryIntent = new Intent(action);
		queryIntent.setPackage(pkgName);
		List<ResolveInfo> infoList = context.getPackageManager().queryIntentActivities(queryIntent, 0);
		for (ResolveInfo info : infoList) {
			if (clazz.equals(info.activityInfo.name)) {
				return true;
			}
		}
		return false;
	}

	public static void Notify(Context context, String action, String pkgName, String clazz) {
		Log.d(TAG, "Notify: source=" + context.getPackageName() + " action=" + action + " dest=" + pkgName + "/" + clazz);
		Intent intent = new Intent();
		intent.setAction(action);
		String appId = context.getPackageName();
		intent.putExtra(CrossPromotion.KeySource, appId);
		intent.setClassName(pkgName, clazz);
		if (context instanceof Activity) {
			// Started for a result, so that the receiver learns the sender from getCallingPackage()
			((Activity) context).startActivityForResult(intent, 0);
		} else {
			// A plain start gives no caller, so getCallingPackage on the receiving side returns
			// null and clientOnVerified rejects such a reply.
			context.startActivity(intent);
		}
	}
}
