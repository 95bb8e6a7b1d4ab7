package com.cs.bd.commerce.util.encrypt;

/**
 * Stand-in for the commerce SDK's Base64 that decodes nothing. Its one caller (WebRequester) hands it only the
 * server URLs that the code keeps hidden; they stay hidden. Point the cross-promotion request elsewhere with the
 * string resource cfg_commerce_custom_domain.
 */
public class Base64 {

	public static String decodeToString(String encoded, String charset) {
		throw new UnsupportedOperationException("hidden URL not decoded; set cfg_commerce_custom_domain");
	}
}
