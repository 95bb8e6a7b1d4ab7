package com.cs.bd.subscribe.abtest.signature;

/**
 * Working replacement of the subscription SDK's HmacUtil (called members only): HMAC-SHA256 through the core's
 * own http.signature.HmacUtil.
 */
public class HmacUtil {

	public static byte[] hmacSha256(String secret, String data) {
		return com.cs.bd.luckydog.core.http.signature.HmacUtil.hmacSha256(secret, data);
	}
}
