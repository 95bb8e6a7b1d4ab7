package com.cs.bd.luckydog.core.widget;

import android.view.animation.Animation;

/**
 * {@link Animation.AnimationListener} with empty callbacks, for overriding only the needed ones.
 */
public class AnimationListenerImpl implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
