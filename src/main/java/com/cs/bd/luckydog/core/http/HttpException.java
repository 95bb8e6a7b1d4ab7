package com.cs.bd.luckydog.core.http;

/**
 * A request that got no usable HTTP answer: a status outside 2xx, or an empty body.
 */
public class HttpException extends Exception {
	public HttpException(String message) {
		super(message);
	}
}
