package com.cs.bd.subscribe.abtest.signature;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Working replacement of the subscription SDK's HmacUtil (called members only): HMAC-SHA256 on javax.crypto.
 */
public class HmacUtil {

	public static byte[] hmacSha256(String secret, String data) {
		try {
			Charset utf8 = Charset.forName("UTF-8");
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secret.getBytes(utf8), "HmacSHA256"));
			return mac.doFinal(data.getBytes(utf8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
