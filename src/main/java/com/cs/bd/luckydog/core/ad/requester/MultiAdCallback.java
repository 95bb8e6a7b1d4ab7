/*
 * Fans each AdRequester.Callback event out to a list of registered callbacks and always delivers
 * on the main thread. On the main thread the loop runs at once; on any other thread it is posted
 * through CustomThreadExecutorProxy.runOnMainThread. Each event first calls the super handler on
 * the calling thread, before any thread switch. add, remove, contain, clear, forceVideoFinished
 * and every dispatch loop take the list's monitor, so a mutation from another thread waits until a
 * running dispatch ends. forceVideoFinished differs: it runs on the calling thread and reaches
 * only VideoAdCallback entries.
 */
package com.cs.bd.luckydog.core.ad.requester;

import android.os.Looper;

import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Package-private, so only classes in this package can create it.
 */
class MultiAdCallback extends AdRequester.Callback {

    /**
     * CopyOnWriteArrayList iterates over a snapshot, so a listener that adds or removes during
     * dispatch causes no ConcurrentModificationException.
     */
    private final List<AdRequester.Callback> mCallbackList = new CopyOnWriteArrayList<>();

    /**
     * null is ignored. A callback added twice is stored twice and then receives every event twice,
     * since add does not check contain.
     */
    public void add(AdRequester.Callback callback) {
        if (callback != null) {
            synchronized (mCallbackList) {
                mCallbackList.add(callback);
            }
        }
    }

    /**
     * Removes only the first match, so a callback added twice needs two calls.
     */
    public void remove(AdRequester.Callback callback) {
        if (callback != null) {
            synchronized (mCallbackList) {
                mCallbackList.remove(callback);
            }
        }
    }

    /**
     * Returns false for null without touching the list.
     */
    public boolean contain(AdRequester.Callback callback) {
        boolean res = false;
        if (callback != null) {
            synchronized (mCallbackList) {
                res = mCallbackList.contains(callback);
            }
        }
        return res;
    }

    @Override
    public void onAdClosed(final AdRequester adRequester) {
        // Runs on the calling thread before the main-thread check, so its effects come before any
        // listener's.
        super.onAdClosed(adRequester);
        // Comparing loopers tells whether this is the main thread; a thread without a looper gets
        // null, which differs, so its events are posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            synchronized (mCallbackList) {
                // Listeners run while the lock is held. A listener on the same thread can still
                // call add or remove, because Java monitors are reentrant; the dispatch goes on
                // over the list as it was when it began.
                for (final AdRequester.Callback callback : mCallbackList) {
                    if (callback != null) {
                        callback.onAdClosed(adRequester);
                    }
                }
            }
        } else {
            // The list is read when the Runnable runs, not when it is posted, so a callback
            // removed in between misses the event and one added in between receives it.
            CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mCallbackList) {
                        for (final AdRequester.Callback callback : mCallbackList) {
                            if (callback != null) {
                                callback.onAdClosed(adRequester);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Same dispatch as onAdClosed; listeners receive the failure only as the requester, with no
     * error code.
     */
    @Override
    public void onAdFailed(final AdRequester adRequester) {
        super.onAdFailed(adRequester);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            synchronized (mCallbackList) {
                for (final AdRequester.Callback callback : mCallbackList) {
                    if (callback != null) {
                        callback.onAdFailed(adRequester);
                    }
                }
            }
        } else {
            CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mCallbackList) {
                        for (final AdRequester.Callback callback : mCallbackList) {
                            if (callback != null) {
                                callback.onAdFailed(adRequester);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Same dispatch as onAdClosed.
     */
    @Override
    public void onAdShown(final AdRequester adRequester) {
        super.onAdShown(adRequester);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            synchronized (mCallbackList) {
                for (final AdRequester.Callback callback : mCallbackList) {
                    if (callback != null) {
                        callback.onAdShown(adRequester);
                    }
                }
            }
        } else {
            CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mCallbackList) {
                        for (final AdRequester.Callback callback : mCallbackList) {
                            if (callback != null) {
                                callback.onAdShown(adRequester);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Same dispatch as onAdClosed; a posted load report reaches listeners after this method has
     * returned.
     */
    @Override
    public void onAdLoaded(final AdRequester adRequester) {
        super.onAdLoaded(adRequester);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            synchronized (mCallbackList) {
                for (final AdRequester.Callback callback : mCallbackList) {
                    if (callback != null) {
                        callback.onAdLoaded(adRequester);
                    }
                }
            }
        } else {
            CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mCallbackList) {
                        for (final AdRequester.Callback callback : mCallbackList) {
                            if (callback != null) {
                                callback.onAdLoaded(adRequester);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Same dispatch as onAdClosed.
     */
    @Override
    public void onAdClicked(final AdRequester adRequester) {
        super.onAdClicked(adRequester);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            synchronized (mCallbackList) {
                for (final AdRequester.Callback callback : mCallbackList) {
                    if (callback != null) {
                        callback.onAdClicked(adRequester);
                    }
                }
            }
        } else {
            CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mCallbackList) {
                        for (final AdRequester.Callback callback : mCallbackList) {
                            if (callback != null) {
                                callback.onAdClicked(adRequester);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Same dispatch as onAdClosed; forceVideoFinished below reaches listeners through a different
     * method and does not use this path.
     */
    @Override
    public void onAdVideoFinished(final AdRequester adRequester) {
        super.onAdVideoFinished(adRequester);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            synchronized (mCallbackList) {
                for (final AdRequester.Callback callback : mCallbackList) {
                    if (callback != null) {
                        callback.onAdVideoFinished(adRequester);
                    }
                }
            }
        } else {
            CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mCallbackList) {
                        for (final AdRequester.Callback callback : mCallbackList) {
                            if (callback != null) {
                                callback.onAdVideoFinished(adRequester);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Drops every listener, including ones of a posted dispatch that has not run yet; a dispatch
     * already running still reaches the listeners it began with.
     */
    public void clear() {
        synchronized (mCallbackList) {
            mCallbackList.clear();
        }
    }

    /**
     * There is no main-thread hop here: each VideoAdCallback is called on the caller's thread, and
     * other callbacks are skipped. With no VideoAdCallback registered, nothing happens.
     */
    public void forceVideoFinished() {
        synchronized (mCallbackList) {
            for (final AdRequester.Callback callback : mCallbackList) {
                if (callback instanceof VideoAdCallback) {
                    final VideoAdCallback videoAdCallback = (VideoAdCallback) callback;
                    videoAdCallback.forceVideoFinished();
                }
            }
        }
    }

}
