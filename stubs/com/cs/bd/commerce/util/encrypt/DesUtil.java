package com.cs.bd.commerce.util.encrypt;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Working replacement of the commerce SDK's DesUtil (called members only): DES (8-byte key, ECB, PKCS5 padding)
 * on javax.crypto, the cipher text as URL-safe Base64 text. The "Safe" methods return null instead of throwing.
 */
public class DesUtil {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final int FLAGS = android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP;

	public static String encryptDesSafe(String key, String plain) {
		try {
			return android.util.Base64.encodeToString(des(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(UTF8)), FLAGS);
		} catch (Exception e) {
			return null;
		}
	}

	public static String decryptDesSafe(String key, String cipherText) {
		try {
			return new String(des(Cipher.DECRYPT_MODE, key).doFinal(android.util.Base64.decode(cipherText, FLAGS)), UTF8);
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher des(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes(UTF8), "DES"));
		return cipher;
	}
}
