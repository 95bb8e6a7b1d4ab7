/*
 * View base whose showContent, showProgress, showError and showEmpty calls are forwarded to an
 * IStateView widget found by the id given to the constructor.
 */
package com.cs.bd.luckydog.core.activity.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.widget.IStateView;

public abstract class SimpleStateView<T extends IPresenter> extends SimpleView<T> implements IStateView {

    private IStateView stateView;

    private final int mStateViewId;

    public SimpleStateView(Class<T> presenterProtocol, @IdRes int stateViewId) {
        super(presenterProtocol);
        mStateViewId = stateViewId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Finds the widget on first use and caches it, so the content view must already be set; the id
     * must point to a view that implements IStateView or the cast fails.
     */
    public IStateView getStateView() {
        if (stateView != null) {
            return stateView;
        }
        stateView = (IStateView) findViewById(mStateViewId);
        return stateView;
    }

    @Override
    public void showContent() {
        getStateView().showContent();
    }

    @Override
    public void showProgress() {
        getStateView().showProgress();
    }

    @Override
    public void showError() {
        getStateView().showError();
    }

    @Override
    public void showEmpty() {
        getStateView().showEmpty();
    }
}
