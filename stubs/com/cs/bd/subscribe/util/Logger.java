package com.cs.bd.subscribe.util;

import android.util.Log;

/**
 * Working replacement of the subscription SDK's Logger (called members only): logs through android.util.Log.
 */
public class Logger {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
