package com.cs.bd.subscribe.util;

import android.content.Context;

/**
 * Working replacement of the subscription SDK's ResourcesFinder (called members only): finds the host's
 * resources by name (e.g. the cfg_commerce_* values) through Resources.getIdentifier.
 */
public class ResourcesFinder {

	private final Context mContext;

	public ResourcesFinder(Context context) {
		mContext = context;
	}

	public String getString(String resName) {
		int id = getId(resName, "string");
		return id != 0 ? mContext.getResources().getString(id) : null;
	}

	public boolean getBoolean(String resName, boolean def) {
		int id = getId(resName, "bool");
		return id != 0 ? mContext.getResources().getBoolean(id) : def;
	}

	private int getId(String resName, String type) {
		return mContext.getResources().getIdentifier(resName, type, mContext.getPackageName());
	}
}
