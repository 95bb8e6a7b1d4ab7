package com.cs.bd.luckydog.core.widget;

import com.cs.bd.luckydog.core.util.AbsRecyclableItem;

/**
 * Pooled {@link ITaskIndicator} that forwards to its indicator and returns itself to its pool
 * once hidden.
 */
public class RecyclableTaskIndicator extends AbsRecyclableItem implements ITaskIndicator {

    private final ITaskIndicator mIndicator;

    public RecyclableTaskIndicator(ITaskIndicator indicator) {
        mIndicator = indicator;
    }

    @Override
    public boolean isShowing() {
        return mIndicator.isShowing();
    }

    @Override
    public void show() {
        mIndicator.show();
    }

    @Override
    public void hide() {
        mIndicator.hide();
        recycle();
    }

    @Override
    protected void clear() {
        // The wrapped indicator is reused as it is.
    }
}
