package com.cs.bd.luckydog.core.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-looper debounce: each send replaces the pending one, so only the last message is handled.
 */
public abstract class LastMsgHandler extends Handler {

    private static final int MSG_LAST = 1;

    public LastMsgHandler() {
        super(Looper.getMainLooper());
    }

    public void sendMsgDelayed(long delayMillis) {
        removeMessages(MSG_LAST);
        sendEmptyMessageDelayed(MSG_LAST, delayMillis);
    }

    public void clearAll() {
        removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        handleLastMessage(msg);
    }

    protected abstract void handleLastMessage(Message msg);
}
