package com.cs.bd.luckydog.core.http;

/**
 * Always yields the same action and keeps nothing, so each run requests again.
 */
public class SimpleChain extends MergeAction.AbsChain<Object> {
	private final AbsAction mAction;

	public SimpleChain(AbsAction action) {
		mAction = action;
	}

	@Override
	public AbsAction genNext(Object prev) throws Exception {
		return mAction;
	}
}
