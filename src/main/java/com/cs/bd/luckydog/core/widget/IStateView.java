package com.cs.bd.luckydog.core.widget;

/**
 * A view that switches between content, progress, error and empty states.
 */
public interface IStateView {

    void showContent();

    void showProgress();

    void showError();

    void showEmpty();
}
