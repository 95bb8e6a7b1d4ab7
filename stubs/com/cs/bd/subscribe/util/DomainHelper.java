package com.cs.bd.subscribe.util;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * Working replacement of the subscription SDK's DomainHelper (called members only): the custom domain is the
 * string resource cfg_commerce_custom_domain; empty or missing means none.
 */
public class DomainHelper {

	private static volatile DomainHelper sInstance;
	private final Context mContext;

	private DomainHelper(Context context) {
		mContext = context;
	}

	public static DomainHelper getInstance(Context context) {
		if (sInstance == null) {
			synchronized (DomainHelper.class) {
				if (sInstance == null) {
					sInstance = new DomainHelper(context);
				}
			}
		}
		return sInstance;
	}

	@Nullable
	public Uri getCustomDomain() {
		String domain = new ResourcesFinder(mContext).getString("cfg_commerce_custom_domain");
		return TextUtils.isEmpty(domain) ? null : Uri.parse(domain);
	}
}
