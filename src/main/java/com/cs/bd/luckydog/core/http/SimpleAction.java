/*
 * An action whose URL is a base URL plus a fixed path. newRequest joins the two, then lets
 * subclasses adjust the URL and the request through prepareUrl and prepareRequest. Unless
 * prepareRequest sets another method, OkHttp sends GET.
 */
package com.cs.bd.luckydog.core.http;

import java.lang.reflect.Type;

import okhttp3.HttpUrl;
import okhttp3.Request;

public abstract class SimpleAction<T> extends AbsAction<T> {
	private static final String SLASH = "/";
	private final String path;

	public SimpleAction(String tag, Type type, String path) {
		super(tag, type);
		// One leading slash is dropped because the base URL is made to end with a slash, so "/a/b"
		// is stored as "a/b".
		this.path = path.startsWith(SLASH)
				? path.substring(SLASH.length())
				: path;
	}

	protected abstract String getBaseUrl();

	protected void prepareUrl(HttpUrl.Builder builder) {
		builder.addPathSegments(path);
	}

	protected void prepareRequest(Request.Builder builder) throws Exception {
	}

	@Override
	protected Request newRequest() throws Exception {
		String baseUrl = getBaseUrl();
		if (!baseUrl.endsWith(SLASH)) {
			baseUrl += SLASH;
		}
		// A malformed base URL makes HttpUrl.parse return null, and this line then throws
		// NullPointerException.
		HttpUrl.Builder urlBuilder = HttpUrl.parse(baseUrl).newBuilder();
		prepareUrl(urlBuilder);
		HttpUrl url = urlBuilder.build();

		Request.Builder builder = new Request.Builder();
		builder.url(url);
		// Runs after the URL is set, so subclasses can add headers or a method and body.
		prepareRequest(builder);
		return builder.build();
	}
}
