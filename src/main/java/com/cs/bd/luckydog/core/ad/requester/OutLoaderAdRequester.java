/*
 * Holds the external callback, and the ad object handed to it, for one request cycle; attach
 * starts a cycle and doClear ends it, both under the instance lock. Load outcomes pass a
 * once-guard: whichever of invokeOutLoadSuccess or invokeOutLoadFailed comes first is delivered,
 * and later ones are dropped until the next attach. Close has its own once-guard, while shown,
 * clicked and play-finished events are forwarded every time.
 */
package com.cs.bd.luckydog.core.ad.requester;

import android.app.Activity;
import android.content.Context;

import com.cs.bd.luckydog.core.ad.opt.AbsAdOpt;
import com.cs.bd.luckydog.core.lib.IAdHelper;

/**
 * 对外广告加载器请求
 */
public abstract class OutLoaderAdRequester extends AdRequester {

    /**
     * 需要对外回调的广告对象
     */
    private volatile Object mOutAdObj;
    /**
     * 对外回调对象
     */
    private volatile IAdHelper.IOutLoaderCallback mOutLoaderCallback;
    /*是否触发回调*/
    private volatile boolean mOnceInvoke;
    /*是否触发关闭回调*/
    private volatile boolean mOnceClosed;
    /**
     * 是否是缓存请求对象
     */
    private volatile boolean mFromCache;
    /**
     * 在广告关闭之前是否触发广告播放结束回调
     */
    private boolean mInvokeAutoPlayFinishBeforeClose;

    public OutLoaderAdRequester(String tag, Activity activity, Context resContext, int adId, AbsAdOpt... availableAdOpt) {
        super(tag, activity, resContext, adId, availableAdOpt);
    }

    /**
     * Returns the fromCache value of the last delivered success; attach and doClear reset it to
     * false, and a failure leaves it false.
     */
    @Override
    public boolean isFromCache() {
        super.isFromCache();
        return mFromCache;
    }

    public Object getOutAdObj() {
        return mOutAdObj;
    }

    /**
     * Returns this for chaining; a later attach overwrites the object.
     */
    protected OutLoaderAdRequester setOutAdObj(Object outAdObj) {
        mOutAdObj = outAdObj;
        return this;
    }

    /**
     * Starts a new request cycle: clearing mOnceInvoke and mOnceClosed lets the next success or
     * failure, and the next close, reach the new callback.
     */
    public final synchronized OutLoaderAdRequester attach(Object attachedAdObj, IAdHelper.IOutLoaderCallback outLoaderCallback) {
        this.mOutAdObj = attachedAdObj;
        this.mOutLoaderCallback = outLoaderCallback;
        this.mOnceInvoke = false;
        this.mOnceClosed = false;
        this.mFromCache = false;
        return this;
    }

    @Override
    protected synchronized void doClear() {
        super.doClear();
        this.mOutAdObj = null;
        this.mOutLoaderCallback = null;
        this.mOnceInvoke = false;
        this.mOnceClosed = false;
        this.mFromCache = false;
    }

    /**
     * 外部加载成功回调
     */
    public synchronized void invokeOutLoadSuccess(boolean fromCache) {
        // Example: a success arrives, then a failure. The first sets mOnceInvoke and calls
        // onFinish; the second sees the flag and returns.
        if (!mOnceInvoke) {
            mOnceInvoke = true;
            IAdHelper.IOutLoaderCallback callback = this.mOutLoaderCallback;
            // With no callback attached the flag is still set, so the outcome is used up without
            // being seen until attach resets the flag.
            if (callback != null) {
                // Set only when the success is actually delivered.
                this.mFromCache = fromCache;
                callback.onFinish(this.mOutAdObj);
            }
        }
    }

    /**
     * 外部加载失败回调
     */
    public synchronized void invokeOutLoadFailed(final int errCode) {
        if (!mOnceInvoke) {
            mOnceInvoke = true;
            IAdHelper.IOutLoaderCallback callback = this.mOutLoaderCallback;
            if (callback != null) {
                callback.onException(errCode);
            }
        }
    }

    /**
     * 外部回调广告展示
     */
    public void invokeOutLoaderOnAdShowed() {
        // Copied locally so a concurrent doClear cannot null it between the check and the call.
        // Only the close has a once-guard.
        IAdHelper.IOutLoaderCallback callback = this.mOutLoaderCallback;
        if (callback != null) {
            callback.onAdShowed(mOutAdObj);
        }
    }

    /**
     * 外部回调广告被点击
     */
    public void invokeOutLoaderOnAdClicked() {
        IAdHelper.IOutLoaderCallback callback = this.mOutLoaderCallback;
        if (callback != null) {
            callback.onAdClicked(mOutAdObj);
        }
    }

    /**
     * 外部回调广告被关闭
     */
    public void invokeOutLoaderOnAdClosed() {
        // One close per attached ad, whichever of its sources reports it first.
        IAdHelper.IOutLoaderCallback callback = this.mOutLoaderCallback;
        // Example: for one attach, the SDK close and the watcher close both arrive. The first
        // delivers onAdClosed; the second finds mOnceClosed true and does nothing.
        if (callback != null && !mOnceClosed) {
            mOnceClosed = true;
            callback.onAdClosed(mOutAdObj);
        }
    }

    /**
     * 外部回调广告播放结束
     */
    public void invokeOutLoaderOnAdVideoPlayFinish() {
        // No guard here, so each play-finish report reaches the callback.
        IAdHelper.IOutLoaderCallback callback = this.mOutLoaderCallback;
        if (callback != null) {
            callback.onAdVideoPlayFinish(mOutAdObj);
        }
    }

    /**
     * Nothing resets this flag: attach and doClear leave it alone, so once set it holds for the
     * requester's life.
     */
    public OutLoaderAdRequester setInvokeAutoPlayFinishBeforeClose() {
        mInvokeAutoPlayFinishBeforeClose = true;
        return this;
    }

    @Override
    public void onAdClosed(Object adObj) {
        // When the flag is set, onVideoPlayFinish runs with the same adObj before the base close
        // handling.
        if (mInvokeAutoPlayFinishBeforeClose) {
            onVideoPlayFinish(adObj);
        }
        super.onAdClosed(adObj);
    }
}
