/*
 * Keeps at most one loaded ad cached and at most one request in flight, each requester being
 * created by the subclass through newRequest. prepare() starts a request only when the network is
 * up and nothing is cached or loading, and registers callbacks that, under the fetcher's lock,
 * accept a result only from a requester that is still recorded and is the current one; any other
 * requester is cleared. tryConsumeAd lets a caller take the cached ad and then refills,
 * checkWasted drops an ad older than an hour and refills, and clear() tears everything down.
 * Listener hears about loads, and FailedListener also hears about failures.
 */
package com.cs.bd.luckydog.core.ad;

import android.content.Context;

import com.cs.bd.commerce.util.NetUtil;
import com.cs.bd.luckydog.core.ad.requester.AdRequester;
import com.cs.bd.luckydog.core.util.IClearable;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.ResultCallback;

import java.util.HashSet;
import java.util.Set;

/**
 * 广告借贷管理者
 */
public abstract class AdFetcher<T extends AdRequester> implements IClearable {

    protected final Context mContext;
    /** 所有发起过的请求，用于判断回调的请求是否已被清理 */
    private final Set<T> mRequests = new HashSet<>();
    /** 缓存的已经加载好的广告 */
    private volatile T mLoadedAd;
    /** 当前正在请求的广告（请求完毕置空） */
    private volatile T mRequesting;
    /**
     * Passed to newRequest each time a requester is created.
     */
    private final int mAdId;

    /**
     * Log tag for every message this fetcher writes.
     */
    private final String mTag;

    /**
     * Nothing is requested here; loading starts only with the first call to prepare().
     */
    public AdFetcher(String tag, Context context, int adId) {
        mTag = tag;
        mContext = context;
        mAdId = adId;
    }

    /**
     * 检测已加载的广告是否已经作废（即加载的时间点是否合法）
     */
    public synchronized void checkWasted() {
        if (mLoadedAd != null) {
            // Age is measured from the requester's own load time, e.g. loaded at t and checked at
            // t + 3,600,001 ms exceeds 3,600,000 ms (one hour), so the ad is cleared.
            final long timestamp = mLoadedAd.getLoadedTimestamp();
            if (System.currentTimeMillis() - timestamp > AD_AVAILABLE_DURATION) {
                LogUtils.d(mTag, "checkWasted: 已加载的广告超时，立即销毁");
                mLoadedAd.clear();
                mLoadedAd = null;
                // Runs after the cache is emptied, otherwise prepare() would see a cached ad and
                // return without requesting a replacement.
                prepare();
            }
        }
    }

    /** 是否已经有加载好的广告 */
    public synchronized boolean hasLoadedAd() {
        return mLoadedAd != null;
    }

    /** 尝试消耗缓存的广告 */
    public synchronized boolean tryConsumeAd(ResultCallback<T, Boolean> consumer) {
        // The consumer is called only when an ad is cached, and only Boolean.TRUE counts as
        // consumed; false or null leave the ad cached.
        if (mLoadedAd != null && Boolean.TRUE.equals(consumer.onCall(mLoadedAd))) {
            mLoadedAd = null;
            LogUtils.d(mTag, "tryConsumeAd: 成功消耗掉已加载好的广告");
            // Starts loading a replacement now that the cache slot is empty.
            prepare();
            return true;
        }
        // 否则尝试加载
        prepare();
        // Reached when nothing is cached or the consumer declined; in the declined case the
        // prepare() above returns early because an ad is still cached.
        return false;
    }

    /**
     * True from the moment prepare() creates a requester until its first callback or clear().
     */
    public synchronized boolean isRequesting() {
        return mRequesting != null;
    }

    /**
     * Only one listener is kept; setting another replaces it.
     */
    private Listener mListener;

    public AdFetcher<T> setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    /** 准备或加载广告 */
    @SuppressWarnings("unchecked")
    public synchronized void prepare() {
        // Offline, nothing is started and an in-flight requester is not refreshed either.
        if (!NetUtil.isNetWorkAvailable(mContext)) {
            LogUtils.d(mTag, "prepare: 当前网络状态不良，不发起请求");
            return;
        }
        if (mLoadedAd != null) {
            LogUtils.d(mTag, "prepare: 缓存的广告已存在，无需发起新的请求");
            return;
        }
        // An in-flight requester is prodded again rather than starting a second one, so at most
        // one request runs at a time.
        if (mRequesting != null) {
            LogUtils.d(mTag, "prepare: 当前已存在正在请求的requester，仅刷新其状态");
            mRequesting.prepare();
            return;
        }
        // newRequest runs with the lock held.
        mRequesting = newRequest(mContext, mAdId);
        T newRequester = mRequesting;
        // The requester is recorded before it starts loading so its callbacks can recognise it.
        // Entries are removed by clear(), and by the failure of the current request.
        mRequests.add(newRequester);
        newRequester.addCallback(new AdRequester.Callback() {
            @Override
            public void onAdFailed(AdRequester requester) {
                super.onAdFailed(requester);
                // Lock on the fetcher so these checks cannot interleave with prepare(), clear() or
                // tryConsumeAd().
                synchronized (AdFetcher.this) {
                    // Missing from the set means clear() ran after this requester started.
                    if (!mRequests.contains(requester)) {
                        LogUtils.d(mTag, "onAdFailed: 加载失败时发现此次加载早已经被清理，执行销毁");
                        requester.clear();
                    } else if (requester != mRequesting) {
                        LogUtils.d(mTag, "onAdFailed: 返回的请求并非当前正在进行的请求，判定状态非法，执行销毁");
                        requester.clear();
                    } else {
                        LogUtils.d(mTag, "onAdFailed: " + requester + "加载失败，等待下次调用prepared");
                        mRequests.remove(requester);
                        requester.clear();
                    }
                    // Every branch empties the in-flight slot, so the next prepare() may create a
                    // new requester.
                    mRequesting = null;

                    Listener listener = mListener;
                    // A plain Listener gets no failure notice; only a FailedListener does.
                    if (listener instanceof FailedListener) {
                        ((FailedListener) listener).onAdFailed();
                    }
                }
            }

            @Override
            public void onAdLoaded(AdRequester requester) {
                super.onAdLoaded(requester);

                synchronized (AdFetcher.this) {
                    if (!mRequests.contains(requester)) {
                        LogUtils.d(mTag, "onAdLoaded: 加载失败时发现此次加载早已经被清理，执行销毁");
                        requester.clear();
                    } else if (requester != mRequesting) {
                        LogUtils.d(mTag, "onAdLoaded: 返回的请求并非当前正在进行的请求，判定状态非法，执行销毁");
                        requester.clear();
                    } else {
                        LogUtils.d(mTag, "prepare: 广告加载成功");
                        // The requester came from newRequest, so the cast to T holds; it also
                        // stays in mRequests, so clear() will clear it later.
                        mLoadedAd = (T) requester;
                    }
                    mRequesting = null;

                    Listener listener = mListener;
                    if (listener != null) {
                        // Decided by whether any ad is cached after this callback, not by this
                        // requester: a rejected requester still triggers onAdLoaded if an earlier
                        // ad is cached, otherwise a FailedListener gets onAdFailed.
                        if (mLoadedAd != null) {
                            listener.onAdLoaded();
                        } else {
                            if (listener instanceof FailedListener) {
                                ((FailedListener) listener).onAdFailed();
                            }
                        }
                    }
                }
            }
        });
        LogUtils.d(mTag, "prepare: 发起广告加载");
        // Called after the callback is registered; the lock is reentrant, so a callback fired
        // synchronously on this thread still gets in.
        newRequester.prepare();
    }

    @Override
    public synchronized void clear() {
        LogUtils.d(mTag, "clear: 执行清理");
        if (mRequesting != null) {
            mRequesting.clear();
            mRequesting = null;
        }
        if (mLoadedAd != null) {
            mLoadedAd.clear();
            mLoadedAd = null;
        }
        for (T t : mRequests) {
            if (t != null) {
                t.clear();
            }
        }
        mRequests.clear();
        LogUtils.d(mTag, "clear: 清理完成");
    }

    /**
     * Must return a fresh requester each time; it is called while the lock is held.
     */
    protected abstract T newRequest(Context context, int adId);

    public interface Listener {
        void onAdLoaded();
    }

    /**
     * Package-private, so only code in this package can receive failure notices.
     */
    interface FailedListener extends Listener {
        void onAdFailed();
    }

    /** 广告的可用时长（超时需要动态刷新） */
    private static final long AD_AVAILABLE_DURATION = 60 * 60 * 1000;
}
