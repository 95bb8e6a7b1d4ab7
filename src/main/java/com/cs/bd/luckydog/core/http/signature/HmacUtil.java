package com.cs.bd.luckydog.core.http.signature;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC digests of UTF-8 text.
 */
public class HmacUtil {
	private static final String HMAC_SHA256 = "HmacSHA256";
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public static byte[] hmacSha256(String key, String data) {
		try {
			Mac mac = Mac.getInstance(HMAC_SHA256);
			mac.init(new SecretKeySpec(key.getBytes(UTF_8), HMAC_SHA256));
			return mac.doFinal(data.getBytes(UTF_8));
		} catch (GeneralSecurityException e) {
			// HmacSHA256 is on every platform, so only a key it refuses ends here.
			throw new IllegalStateException(e);
		}
	}
}
