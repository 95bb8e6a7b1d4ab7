/*
 * An action built from ordered chain steps rather than a single request. proceed runs the steps in
 * registration order and hands each step the previous step's result so it can choose its action.
 * Each result is recorded under its action's class in a MergedResult, and subclasses pick T from
 * that in prepareResult. Because proceed is overridden, it never calls newRequest or parse.
 */
package com.cs.bd.luckydog.core.http;

import android.support.annotation.NonNull;

import com.cs.bd.luckydog.core.util.JSON;
import com.cs.bd.luckydog.core.util.ResultCallback;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public abstract class MergeAction<T> extends AbsAction<T> {
	private final ArrayList<AbsChain> mActions = new ArrayList<>();

	public MergeAction(String tag) {
		// The type is null because parse is never used for merged results.
		super(tag, null);
	}

	@Override
	protected Request newRequest() throws Exception {
		return null;
	}

	/**
	 * 将顺序逐条注册的线程发起请求，并将结果封装为 {@link MergedResult} 实例
	 */
	@Override
	public T proceed() throws Exception {
		MergedResult result = new MergedResult();
		// Iterating a copy keeps a merge made during a run from disturbing the loop.
		List<AbsChain> callbacks = (List<AbsChain>) mActions.clone();
		Object lastResult = null;
		for (AbsChain chain : callbacks) {
			AbsAction action = chain.genNext(lastResult);
			lastResult = chain.proceed(action);
			// If two steps use the same action class, the later result overwrites the earlier one.
			result.results.put(action.getClass(), lastResult);
		}
		return prepareResult(result);
	}

	public MergeAction<T> merge(@NonNull AbsAction action) {
		return merge(action, false);
	}

	/**
	 * Passing false registers a SimpleChain with no memoizing.
	 */
	public MergeAction<T> merge(@NonNull AbsAction action, boolean cacheable) {
		return merge(cacheable
				? new CacheableChain(action)
				: new SimpleChain(action));
	}

	/**
	 * The predicate receives this action's result and decides whether the chain keeps it.
	 */
	public MergeAction<T> merge(@NonNull AbsAction action, @NonNull ResultCallback<T, Boolean> cacheIf) {
		return merge(new CacheableChain(action).setCacheIf(cacheIf));
	}

	public MergeAction<T> merge(AbsChain chain) {
		mActions.add(chain);
		return this;
	}

	protected abstract T prepareResult(MergedResult result) throws Exception;

	public static class MergedResult extends JSON.JSONBean {
		/**
		 * key:各项请求对应的 Action 类型, value: 对应请求的结果实例
		 */
		@SerializedName("Results")
		final Map<Class, Object> results = new HashMap<>();

		public static MergedResult from(Class clz, Object result) {
			MergedResult mergedResult = new MergedResult();
			mergedResult.results.put(clz, result);
			return mergedResult;
		}

		/**
		 * Typed by the action's result type; getRaw accepts any class key with an unchecked cast.
		 */
		public <T> T get(Class<? extends AbsAction<T>> type) {
			return (T) results.get(type);
		}

		public <T> T getRaw(Class type) {
			return (T) results.get(type);
		}
	}

	public static abstract class AbsChain<Prev> {
		public abstract AbsAction genNext(Prev prev) throws Exception;

		/**
		 * The default runs the action each time; CacheableChain overrides this to memoize.
		 */
		public Object proceed(AbsAction action) throws Exception {
			return action.proceed();
		}
	}
}
