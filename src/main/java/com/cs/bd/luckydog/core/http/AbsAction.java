/*
 * Base class for one HTTP call. Subclasses build the Request, and proceed runs it synchronously
 * with OkHttp, checks the status and body, then parses the text into T according to mType. asTask
 * adapts the call to a Task. asCacheableAction wraps it in a one-step MergeAction whose chain
 * memoizes the result.
 */
package com.cs.bd.luckydog.core.http;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cs.bd.luckydog.core.util.JSON;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.ResultCallback;
import com.cs.bd.luckydog.core.util.task.Task;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Represent a http request packaged by class
 */
public abstract class AbsAction<T> {
	protected final String mTag;
	/**
	 * String.class means the raw body text is returned; any other type is parsed as JSON.
	 */
	protected final Type mType;

	public AbsAction(String tag, Type type) {
		mTag = tag;
		mType = type;
	}

	private volatile OkHttpClient client;

	/**
	 * Builds the client lazily, once per action instance with default builder settings, using a
	 * double-checked lock on the volatile field.
	 */
	protected OkHttpClient getClient() {
		if(client == null) {
			synchronized (this) {
				if(client == null) {
					OkHttpClient.Builder builder = new OkHttpClient.Builder();
					client = builder.build();
				}
			}
		}
		return client;
	}

	/**
	 * 执行请求，在这里之前，各项必须参数必须先计算完毕，否则将抛异常
	 */
	public T proceed() throws Exception {
		LogUtils.v(mTag, "[HttpLog] ", "start===================================================================");

		Request request = newRequest();
		LogUtils.v(mTag, "[HttpLog] ", "Request URL:" + request.url());
		Response resp = getClient().newCall(request).execute();
		ResponseBody body = resp.body();

		if(!resp.isSuccessful()) {
			String failInfo = "Resp is not successful";
			if(body != null) {
				failInfo += ": " + collectFailBody(body);
			}
			throw new HttpException(failInfo);
		} else {
			if(body == null) {
				String msg = "get null body from request:" + request + ", code:" + resp.code();
				LogUtils.e(mTag, "proceed: ", msg);
				throw new HttpException(msg);
			}
			String content = body.string();
			if(TextUtils.isEmpty(content)) {
				String msg = "get empty content from body, request:" + request;
				LogUtils.e(mTag, "proceed: ", msg);
				throw new HttpException(msg);
			} else {
				T result = parse(content);
				LogUtils.v(mTag, "[HttpLog] ", "Response Body:" + result);
				LogUtils.v(mTag, "[HttpLog] ", "end===================================================================");
				return result;
			}
		}
	}

	/**
	 * Subclasses may override this to shape the failure message; the default reads the whole body
	 * as text.
	 */
	protected String collectFailBody(ResponseBody body) throws IOException {
		return body.string();
	}

	/**
	 * The cast is unchecked and only valid because mType equals String.class on that branch.
	 */
	protected T parse(@NonNull String s) throws Exception {
		return mType == String.class
				? (T) s
				: JSON.from(s, mType);
	}

	public Task<Void, T> asTask() {
		return new Task<Void, T>() {
			@Override
			public T exec(Void in) throws Exception {
				return proceed();
			}
		};
	}

	/**
	 * The default predicate caches any non-null result.
	 */
	public MergeAction<T> asCacheableAction() {
		return asCacheableAction(new ResultCallback<T, Boolean>() {
			@Override
			public Boolean onCall(T t) {
				return t != null;
			}
		});
	}

	public MergeAction<T> asCacheableAction(@NonNull ResultCallback<T, Boolean> cacheIf) {
		// The action's runtime class is the key that MergeAction.proceed stores the result under,
		// so prepareResult can find it. Each call creates a new chain with its own empty cache.
		final Class clz = getClass();
		return new MergeAction<T>(mTag) {
			@Override
			protected T prepareResult(MergedResult result) throws Exception {
				return (T) result.get(clz);
			}
		}.merge(this, cacheIf);
	}

	protected abstract Request newRequest() throws Exception;
}
