/*
 * Adds a one-time scratch guide to the raffle view. On creation, if the control config says the
 * guide has not been shown yet, it inflates the guide overlay from a stub, starts a looping finger
 * animation and records that the guide was shown. Each frame moves a finger image along a fixed
 * cubic curve and extends a guide line to the same point. The line is cleared on every start and
 * repeat. A touch on the overlay, or a back press while it is visible, hides the overlay and ends
 * the animation; pause ends it, and resume restarts it only while the overlay is visible.
 */
package com.cs.bd.luckydog.core.activity.raffle;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.util.ResultCallback;
import com.cs.bd.luckydog.core.widget.GuideLineView;

public class GuideRaffleView extends RaffleView {

    /**
     * Length of one pass along the curve, in milliseconds; the animator repeats it without end.
     */
    private static final long GUIDE_ANIM_DURATION = 1000;
    /**
     * Built lazily in startGuideAnim and set back to null when stopGuideAnim ends a running
     * animation, so the next start builds a fresh animator and listeners.
     */
    private ValueAnimator mGuideAnimator;
    private ImageView mGuideFinger;
    private GuideLineView mGuideLine;
    /**
     * Stays null when the guide is not shown, which is why the back-key listener and onResume
     * check it for null first.
     */
    private FrameLayout mFlGuide;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stub is inflated only when the guide has not been shown before; otherwise all guide
        // views stay null and showGuide is never reached.
        if (!Configs.getInstance(getResContext()).getCtrlConfig().isOnceShowScratchGuide()) {
            ViewStub stub = (ViewStub) findViewById(R.id.stub_guide);
            stub.inflate();
            mFlGuide = (FrameLayout) findViewById(R.id.fl_guide);
            mGuideFinger = (ImageView) findViewById(R.id.guide_finger);
            mGuideLine = (GuideLineView) findViewById(R.id.guide_line);
            // Returning true consumes the touch, so the first touch on the overlay only hides the
            // guide and does not reach the views beneath.
            mFlGuide.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 拦截下用户的触摸
                    hideGuide();
                    return true;
                }
            });
            showGuide();
        }

        // While the overlay is visible, back only hides the guide and reports the key as handled;
        // otherwise the result of onBackKey is returned.
        getDelegate().addBackKeyListener(new ResultCallback<Void, Boolean>() {
            @Override
            public Boolean onCall(Void aVoid) {
                if (mFlGuide != null && mFlGuide.getVisibility() == View.VISIBLE) {
                    hideGuide();
                    return true;
                } else {
                    return onBackKey();
                }
            }
        });

    }

    private void showGuide() {
        // 显示引导动画,并且记录引导已展示
        mFlGuide.setVisibility(View.VISIBLE);
        startGuideAnim();
        // The flag is written as soon as the guide appears, not when it is dismissed, so leaving
        // the screen without touching it still counts as shown.
        Configs.getInstance(getResContext()).getCtrlConfig().setOnceShowScratchGuide();
    }

    private void startGuideAnim() {
        if (mGuideAnimator == null) {

            // 1.计算曲线
            final float[] currentPosition = new float[2];
            Path path = new Path();
            // The path starts at the origin, so each point is an offset from the finger's laid-out
            // position; the control and end points are fixed dp values converted to pixels.
            path.cubicTo(DrawUtils.dip2px(50), DrawUtils.dip2px(200),
                    DrawUtils.dip2px(100), DrawUtils.dip2px(50),
                    DrawUtils.dip2px(200), DrawUtils.dip2px(200));
            final PathMeasure pathMeasure = new PathMeasure(path, false);

            // 2.计算动画
            mGuideAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
            mGuideAnimator.setDuration(GUIDE_ANIM_DURATION);
            mGuideAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mGuideAnimator.setRepeatMode(ValueAnimator.RESTART);
            mGuideAnimator.setInterpolator(new LinearInterpolator());
            mGuideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    // One array is reused for every frame, and the tangent is not needed, so null
                    // is passed for it.
                    pathMeasure.getPosTan(value, currentPosition, null);
                    mGuideFinger.setTranslationX(currentPosition[0]);
                    mGuideFinger.setTranslationY(currentPosition[1]);
                    mGuideLine.lineTo(currentPosition[0], currentPosition[1]);
                }
            });
            mGuideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Clearing the line here and on each repeat keeps only the current pass drawn.
                    mGuideLine.reset();
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    mGuideLine.reset();
                }
            });
        }
        // Prevents a restart when onResume runs while the animator is already running.
        if (!mGuideAnimator.isRunning()) {
            mGuideAnimator.start();
        }
    }

    private void stopGuideAnim() {
        if (mGuideAnimator != null && mGuideAnimator.isRunning()) {
            // Dropping the reference makes the next startGuideAnim build a new animator.
            mGuideAnimator.end();
            mGuideAnimator = null;
        }
    }

    private void hideGuide() {
        stopGuideAnim();
        // The overlay is hidden, not removed, so the visibility check in onResume keeps the
        // animation off afterwards.
        mFlGuide.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFlGuide != null && mFlGuide.getVisibility() == View.VISIBLE) {
            startGuideAnim();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopGuideAnim();
    }
}
