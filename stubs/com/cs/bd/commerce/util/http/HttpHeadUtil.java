package com.cs.bd.commerce.util.http;

import android.content.Context;
import android.provider.Settings;

import java.util.Locale;

/**
 * Working replacement of the commerce SDK's HttpHeadUtil (called members only): the device values that go into
 * a request's head, read from the package manager, the default Locale and Settings.Secure.
 */
public class HttpHeadUtil {

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getLocal(Context context) {
		return Locale.getDefault().getCountry();
	}

	public static String getLanguage(Context context) {
		return Locale.getDefault().getLanguage();
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
