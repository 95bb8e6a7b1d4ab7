/*
 * Working replacement of the commerce utility library's CustomAlarm: repeating alarms keyed by
 * id, run on a main-looper Handler. They live as long as the process; the wake-up flag can't be
 * honoured by a Handler and is ignored.
 */
package com.cs.bd.commerce.util;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

public class CustomAlarm {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final SparseArray<Runnable> mAlarms = new SparseArray<>();

    /**
     * Calls listener.onAlarm(id) after firstDelay ms, then every interval ms. A new alarm with the
     * same id replaces the old one.
     */
    public synchronized void alarmRepeat(final int id, long firstDelay, final long interval, boolean wakeup,
                                         final OnAlarmListener listener) {
        Runnable old = mAlarms.get(id);
        if (old != null) {
            mHandler.removeCallbacks(old);
        }
        Runnable alarm = new Runnable() {
            @Override
            public void run() {
                mHandler.postDelayed(this, interval);
                listener.onAlarm(id);
            }
        };
        mAlarms.put(id, alarm);
        mHandler.postDelayed(alarm, firstDelay);
    }

    public interface OnAlarmListener {
        void onAlarm(int id);
    }
}
