package com.cs.bd.subscribe.abtest.signature;

/**
 * Working replacement of the subscription SDK's Base64 (called members only): URL-safe, unpadded, unwrapped
 * encoding through the core's own http.signature.Base64.
 */
public class Base64 {

	public static String encodeBase64URLSafeString(byte[] data) {
		return com.cs.bd.luckydog.core.http.signature.Base64.encodeBase64URLSafeString(data);
	}
}
