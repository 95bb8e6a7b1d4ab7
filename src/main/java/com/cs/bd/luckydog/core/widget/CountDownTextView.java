/*
 * A text view that counts down to an end moment and redraws itself every refreshDelay milliseconds
 * by posting itself as a Runnable. A Strategy holds the end point and measures what is left
 * against either the wall clock (the default) or the time elapsed since boot. refresh reads that
 * delta, renders it with the custom format or as HH:MM:SS and posts again; once the delta is zero
 * or below, it resets and fires the completion callback. Detaching only removes the pending post
 * and keeps the end point, so time keeps running and attaching again picks up from the current
 * moment.
 */
package com.cs.bd.luckydog.core.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.ResultCallback;
import com.cs.bd.luckydog.core.util.SimpleCallback;

public class CountDownTextView extends FontTextView implements Runnable {

    public static final String TAG = "CountDownTextView";

    private static final long DEFAULT_REFRESH_DELAY = 500;

    /**
     * Read each time a tick is posted, so a change takes effect from the next tick.
     */
    private long refreshDelay = DEFAULT_REFRESH_DELAY;

    /***
     * 结束回调
     */
    private Callback<CountDownTextView> mCompleteListener;

    private Strategy strategy;

    private ResultCallback<Long, String> format;

    public CountDownTextView(Context context) {
        this(context, null);
    }

    public CountDownTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pause();
    }

    /**
     * Created lazily as a wall-clock strategy, so any call that reaches here fixes the strategy
     * from then on.
     */
    public Strategy getStrategy() {
        if (strategy == null) {
            strategy = new DeviceTimeStrategy();
        }
        return strategy;
    }

    public void setUsingBootElapseTime() {
        if (strategy != null) {
            // Attaching, resetting, starting or querying the count all create the default strategy
            // first, after which the boot clock can no longer be chosen.
            throw new IllegalStateException("setUsingBootElapseTime must be called before any other methods");
        }
        strategy = new BootElapseTimeStrategy();
    }

    /***
     * 设置单次自动刷新延迟
     */
    public CountDownTextView setRefreshDelay(long refreshDelay) {
        this.refreshDelay = refreshDelay;
        return this;
    }

    private void refresh() {
        Long delta = getStrategy().getTimeDelta();
        // A null delta means no end point is set, so the text stays as it is and no tick is
        // posted.
        if (delta == null) {
            return;
        }
        if (delta > 0) {
            setText(format != null ? format.onCall(delta) : defaultFormat(delta));
            postDelayed(this, refreshDelay);
        } else {
            // reset cancels the next tick and clears the end point, so the count stops by itself
            // after calling the listener.
            reset();
            SimpleCallback.call(mCompleteListener);
        }
    }

    /***
     * 重置
     */
    public void reset() {
        // Clears any pending tick, the text and the end point; afterwards hasCounting returns
        // false.
        removeCallbacks(this);
        setText("");
        getStrategy().reset();
    }

    /***
     * 从0开始计时
     *
     * @param timeLength 结束要等待的时长（ms）
     */
    public void startCountDownByLength(long timeLength) {
        // Resets first so a tick still pending from an earlier count does not keep running.
        reset();
        getStrategy().setCountTimeLength(timeLength);
        refresh();
    }

    /***
     * 设置结束时间，立即启动
     *
     * @param endTimestamp 结束时间（System.currentTimeMillis）
     */
    public void startEndCountDown(long endTimestamp) {
        reset();
        getStrategy().setCountTimeEnd(endTimestamp);
        refresh();
    }

    @Override
    public void run() {
        refresh();
    }

    /***
     * 暂停计时
     */
    public void pause() {
        removeCallbacks(this);
    }

    /***
     * 恢复倒计时
     */
    public void resume() {
        refresh();
    }

    /***
     * 设置结束回调
     */
    public void setCompleteCallback(Callback<CountDownTextView> listener) {
        mCompleteListener = listener;
    }

    /***
     * <p>倒计时未结束
     */
    public boolean isCounting() {
        Long delta = getStrategy().getTimeDelta();
        return delta != null && delta > 0;
    }

    /***
     * <p>已经被启动过
     */
    public boolean hasCounting() {
        Long delta = getStrategy().getTimeDelta();
        return delta != null;
    }

    @Nullable
    public Long getCounting() {
        return getStrategy().getTimeDelta();
    }

    @SuppressLint("DefaultLocale")
    private String defaultFormat(long delta) {
        // For 3,725,000 ms: hour = 1, min = 125,000 / 60,000 = 2, sec = 5,000 / 1,000 = 5, giving
        // "01:02:05". Hours are not wrapped at 24.
        int hour = (int) (delta / (1000 * 60 * 60));
        int min = (int) ((delta % (1000 * 60 * 60)) / (1000 * 60));
        int sec = (int) ((delta % (1000 * 60)) / 1000);
        return String.format("%02d:%02d:%02d", hour, min, sec);
    }

    public CountDownTextView setFormat(ResultCallback<Long, String> format) {
        this.format = format;
        return this;
    }


    private abstract class Strategy {

        /**
         * Null means no count has been set up.
         */
        protected Long endTimestamp;

        @Nullable
        abstract Long getTimeDelta();

        abstract void setCountTimeLength(long timeLength);

        abstract void setCountTimeEnd(long endTimestamp);

        void reset() {
            endTimestamp = null;
        }

        boolean hasSetup() {
            return endTimestamp != null;
        }
    }

    private class DeviceTimeStrategy extends Strategy {

        public DeviceTimeStrategy() {
        }

        @Nullable
        public Long getTimeDelta() {
            Long delta = null;
            if (endTimestamp != null) {
                long curTimestamp = System.currentTimeMillis();
                delta = endTimestamp - curTimestamp;
            }
            return delta;
        }

        public void setCountTimeLength(long timeLength) {
            setCountTimeEnd(System.currentTimeMillis() + timeLength);
        }

        public void setCountTimeEnd(long endTimestamp) {
            this.endTimestamp = endTimestamp;
        }
    }

    private class BootElapseTimeStrategy extends Strategy {

        public Long getTimeDelta() {
            Long delta = null;
            if (endTimestamp != null) {
                // elapsedRealtime is unaffected by changes to the wall clock, so the count cannot
                // jump when the user changes the time.
                long curTimestamp = SystemClock.elapsedRealtime();
                delta = endTimestamp - curTimestamp;
            }
            return delta;
        }

        public void setCountTimeLength(long timeLength) {
            endTimestamp = SystemClock.elapsedRealtime() + timeLength;
        }

        public void setCountTimeEnd(long endTimestamp) {
            // Turns a wall-clock end into a length from now: an end 10,000 ms after
            // currentTimeMillis becomes elapsedRealtime + 10,000. Later wall-clock changes then
            // have no effect.
            long delta = endTimestamp - System.currentTimeMillis();
            setCountTimeLength(delta);
        }
    }
}
