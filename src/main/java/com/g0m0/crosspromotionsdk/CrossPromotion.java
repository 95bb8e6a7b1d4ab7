/*
 * Runs a cross-promotion handshake between a promoting client app and a promoted server app, using
 * SharedPreferences and chained activity starts. The client records the packages it promoted.
 * Until the server is verified, it broadcasts ClientOnInstallation down the chain of apps. A
 * client that promoted the sender stores it as pending. clientDoVerify starts the server's verify
 * activity. serverOnVerify marks the server verified and replies. clientOnVerified checks the
 * reply, clears the pending app and drops it from the promotion set. Each app keeps its own state
 * in its own preference file.
 */
package com.g0m0.crosspromotionsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CrossPromotion {

	public static final String SdkPkg = "com.g0m0.crosspromotionsdk";

	/**
	 * Actions for the handshake steps. Only apps declaring activities for them are reached by
	 * NotifyAll and Notify.
	 */
	static final String ActionClientOnInstallation = "com.g0m0.crosspromotionsdk.clientoninstallation";
	static final String ActionClientOnVerified = "com.g0m0.crosspromotionsdk.clientonverified";
	static final String ActionServerOnVerify = "com.g0m0.crosspromotionsdk.serveronverify";

	static final String ClazzClientOnVerified = SdkPkg + ".ClientOnVerifiedActivity";
	static final String ClazzServerOnVerify = SdkPkg + ".ServerOnVerifyActivity";

	public static final String KeySource = CrossPromotion.SdkPkg + ".source";
	public static final String KeyAppList = CrossPromotion.SdkPkg + ".applist";

	static final String SpName = "cross_promotion";
	static final String KeyClientPromotionApps = "client_promotion_apps";
	/**
	 * Stored as one pipe-delimited string of the senders that reached this client, not as a set.
	 */
	static final String KeyClientFilteredApps = "client_filtered_apps";
	static final String KeyClientToVerifyApp = "client_to_verify_app";
	static final String KeyServerVerified = "server_verified";

	static final String TAG = "DWM";

	public static void clientLoadInfos(Context context, boolean isTestServer, String advPosId, String ignoreCampaignIds, String callbackGameObject, String callbackMethod) {
		WebRequester.getInstance(context).load(new AdRequestListenerForUnity(callbackGameObject, callbackMethod), isTestServer, advPosId, ignoreCampaignIds);
	}

	public static void clientAddPromotionApp(Context context, String server) {
		Log.d(TAG, "clientAddPromotionApp: client=" + context.getPackageName() + " server=" + server);
		SharedPreferences sp = context.getSharedPreferences(SpName, Context.MODE_PRIVATE);
		// The stored set is copied into a new HashSet before adding, because the set from
		// getStringSet must not be modified.
		Set<String> savedApps = sp.getStringSet(KeyClientPromotionApps, null);
		Set<String> apps = new HashSet<>();
		if (savedApps != null) {
			apps.addAll(savedApps);
		}
		apps.add(server);
		SharedPreferences.Editor editor = sp.edit();
		editor.putStringSet(KeyClientPromotionApps, apps);
		editor.commit();
	}

	public static boolean serverCheckVerified(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SpName, Context.MODE_PRIVATE);
		boolean verified = sp.getBoolean(KeyServerVerified, false);
		Log.d(TAG, "serverCheckVerified: server=" + context.getPackageName() + " verified=" + verified);
		// Returns true when it started the broadcast and false once verified, so callers can
		// repeat it until serverOnVerify sets the flag.
		if (!verified) {
			ChainedActivity.NotifyAll(context, ActionClientOnInstallation);
			return true;
		}
		return false;
	}

	static void clientScheduleToVerify(Context context, Intent intent) {
		String server = intent.getStringExtra(KeySource);
		if (TextUtils.isEmpty(server)) {
			return;
		}

		SharedPreferences sp = context.getSharedPreferences(SpName, Context.MODE_PRIVATE);
		// The string starts as "|" and every name is followed by "|". Adding a.b gives "|a.b|",
		// then adding c.d gives "|a.b|c.d|". Checking "|a.b|" therefore never matches inside a
		// longer name such as xa.bc.
		String filteredApps = sp.getString(KeyClientFilteredApps, "|");
		if (!filteredApps.contains("|" + server + "|")) {
			filteredApps += (server + "|");
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(KeyClientFilteredApps, filteredApps);
			editor.commit();
		}
		Set<String> apps = sp.getStringSet(KeyClientPromotionApps, null);

		Log.d(TAG, "clientScheduleToVerify: server=" + server + " client=" + context.getPackageName() + " hasPromotion=" + (apps != null && apps.contains(server)));
		// Only a server this client promoted becomes pending. One key holds it, so a later server
		// replaces an earlier one.
		if (apps != null && apps.contains(server)) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(KeyClientToVerifyApp, server);
			editor.commit();
		}
	}

	/**
	 * Single shared listener, replaced by each set call and read by ClientOnVerifiedActivity after
	 * a successful clientOnVerified.
	 */
	static ClientOnVerifiedListener sClientOnVerifiedListener = null;

	public static void clientSetOnVerifiedListener(ClientOnVerifiedListener listener) {
		sClientOnVerifiedListener = listener;
	}

	public static void clientSetOnVerifiedListener(String gameObjectName, String methodName) {
		sClientOnVerifiedListener = new ClientOnVerifiedListenerForUnity(gameObjectName, methodName);
	}

	public static boolean clientDoVerify(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SpName, Context.MODE_PRIVATE);
		String appToVerify = sp.getString(KeyClientToVerifyApp, null);
		// clientOnVerified resets the pending value to "", so a verified server is not asked
		// again. Returns true when a request was started.
		if (!TextUtils.isEmpty(appToVerify)) {
			Log.d(TAG, "clientDoVerify: client=" + context.getPackageName() + " server=" + appToVerify);
			ChainedActivity.Notify(context, ActionServerOnVerify, appToVerify, ClazzServerOnVerify);
			return true;
		}
		return false;
	}

	static void serverOnVerify(Context context, Intent intent) {
		SharedPreferences sp = context.getSharedPreferences(SpName, Context.MODE_PRIVATE);
		boolean verified = sp.getBoolean(KeyServerVerified, false);
		Log.d(TAG, "serverOnVerify: server=" + context.getPackageName() + " verified=" + verified);
		// The flag is committed before replying, so only the first request with a non-empty source
		// gets a reply.
		if (verified) {
			return;
		}

		String client = intent.getStringExtra(KeySource);
		if (TextUtils.isEmpty(client)) {
			return;
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KeyServerVerified, true);
		editor.commit();

		ChainedActivity.Notify(context, ActionClientOnVerified, client, ClazzClientOnVerified);
	}

	static String clientOnVerified(Context context, Intent intent) {
		String server = intent.getStringExtra(KeySource);
		// Only the server itself may say so: the app that started this activity for a result
		if (TextUtils.isEmpty(server) || !(context instanceof Activity) || !server.equals(((Activity) context).getCallingPackage())) {
			return null;
		}

		SharedPreferences sp = context.getSharedPreferences(SpName, Context.MODE_PRIVATE);
		String appToVerify = sp.getString(KeyClientToVerifyApp, null);
		// The reply must name the pending app and that app must still be in the promotion set;
		// otherwise the result is null and nothing changes.
		if (!server.equals(appToVerify)) {
			return null;
		}
		Set<String> savedApps = sp.getStringSet(KeyClientPromotionApps, null);
		if (savedApps == null || !savedApps.contains(server)) {
			return null;
		}
		Set<String> apps = new HashSet<>();
		apps.addAll(savedApps);
		apps.remove(server);
		Log.d(TAG, "clientOnVerified: client=" + context.getPackageName() + " server=" + server);
		SharedPreferences.Editor editor = sp.edit();
		// An empty string rather than a removal, which clientDoVerify's isEmpty check treats as
		// nothing pending.
		editor.putString(KeyClientToVerifyApp, "");
		editor.putStringSet(KeyClientPromotionApps, apps);
		editor.commit();
		return server;
	}

	public static List<ApplicationInfo> queryInstalledApps(Context context, boolean includeSystemApps) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// One ResolveInfo per launcher activity, so an app with several launcher activities
		// appears several times.
		List<ResolveInfo> infoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
		List<ApplicationInfo> appInfoList = new ArrayList<>();
		for (ResolveInfo info : infoList) {
			ApplicationInfo appInfo = info.activityInfo.applicationInfo;
			// Apps flagged FLAG_SYSTEM are left out unless includeSystemApps is true.
			if (includeSystemApps || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				appInfoList.add(appInfo);
			}
		}
		return appInfoList;
	}

	/**
	 * Extends the stored filtered string with every non-system launcher package. "|a.b|" plus
	 * installed x.y gives "|a.b|x.y|". Duplicates are not removed, and the result is not saved.
	 */
	public static String queryFilteredPackageNames(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SpName, Context.MODE_PRIVATE);
		String filteredApps = sp.getString(KeyClientFilteredApps, "|");
		List<ApplicationInfo> infos = queryInstalledApps(context, false);
		for (ApplicationInfo info : infos) {
			filteredApps += (info.packageName + "|");
		}
		return filteredApps;
	}

}
