package com.cs.bd.luckydog.core.http.signature;

/**
 * URL-safe Base64 as the request signature and the device parameter use it.
 */
public class Base64 {
	/**
	 * URL-safe alphabet ("-" and "_"), no line breaks and no "=" padding.
	 */
	public static String encodeBase64URLSafeString(byte[] data) {
		return android.util.Base64.encodeToString(data,
				android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
	}
}
