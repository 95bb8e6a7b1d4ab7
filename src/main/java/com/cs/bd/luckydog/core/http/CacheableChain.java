/*
 * A chain step that always yields one fixed action and memoizes its result. With a double-checked
 * lock, concurrent callers run the action once while a cached value exists. Null results, or
 * results rejected by the predicate, are not stored, so the next call runs the action again. clear
 * forgets the stored value.
 */
package com.cs.bd.luckydog.core.http;

import com.cs.bd.luckydog.core.util.ResultCallback;

public class CacheableChain<Result> extends MergeAction.AbsChain<Object> {
	private final AbsAction<Result> action;

	public CacheableChain(AbsAction<Result> action) {
		this.action = action;
	}

	@Override
	public AbsAction genNext(Object prev) throws Exception {
		return action;
	}

	private volatile Object result;

	public void clear() {
		result = null;
	}

	@Override
	public Object proceed(AbsAction action) throws Exception {
		// Reading the volatile field once lets the check and the return agree even if clear runs
		// in between.
		Object tmp = result;
		if(tmp == null) {
			synchronized (this) {
				tmp = result;
				if(tmp == null) {
					tmp = super.proceed(action);
					// An uncached result is still returned to this caller; only later calls run
					// the action again.
					result = tmp == null
							|| !cacheIf((Result) tmp)
							? null
							: tmp;
				}
			}
		}
		return tmp;
	}

	private ResultCallback<Result, Boolean> mCacheIf;

	public CacheableChain<Result> setCacheIf(ResultCallback<Result, Boolean> cacheIf) {
		mCacheIf = cacheIf;
		return this;
	}

	/**
	 * Without a predicate, every non-null result is cached.
	 */
	protected boolean cacheIf(Result obj) {
		return mCacheIf == null || Boolean.TRUE.equals(mCacheIf.onCall(obj));
	}
}
