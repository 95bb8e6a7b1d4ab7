package com.cs.bd.subscribe.abtest.signature;

/**
 * Working replacement of the subscription SDK's Base64 (called members only): URL-safe, unpadded, unwrapped
 * encoding on android.util.Base64.
 */
public class Base64 {

	public static String encodeBase64URLSafeString(byte[] data) {
		return android.util.Base64.encodeToString(data,
				android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
	}
}
