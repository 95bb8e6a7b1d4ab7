/*
 * Wraps an ad loader so that a failed load is retried until it succeeds or its chances run out,
 * sitting between the loader and a target callback. newLauncher returns an IAdLauncher whose
 * launch builds a fresh instance with the requester as target and starts it. Each onAdFail records
 * the error code and calls launch again. onAdInfoFinish sets the loaded flag and forwards the
 * result, after which launch does nothing. Image, show, click and close events reach the target
 * only once loaded is set.
 */
package com.cs.bd.luckydog.core.ad.requester;

import android.support.annotation.IntRange;

import com.cs.bd.luckydog.core.ad.AdCallbackImpl;
import com.cs.bd.luckydog.core.lib.IAdHelper;
import com.cs.bd.luckydog.core.util.LogUtils;

/**
 * 失败重试广告加载启动器
 */

public class RetryAdLoaderLauncher extends AdCallbackImpl {

    /**
     * The returned launcher keeps no state of its own; each launch call creates a separate retry
     * instance, so chances are never shared between launches.
     */
    public static AdRequester.IAdLauncher newLauncher(final String tag,
                                                      @IntRange(from = 1) final int loadChances) {
        return new AdRequester.IAdLauncher() {
            @Override
            public void launch(IAdHelper.IAdLoader loader, AdRequester requester) {
                RetryAdLoaderLauncher launcher = new RetryAdLoaderLauncher(tag, loader, requester, loadChances);
                launcher.launch();
            }
        };
    }

    /** 默认最多加载次数 */
    private static final int MAX_TRY_COUNT = 3;

    private final IAdHelper.IAdLoader mLoader;
    private final IAdHelper.IAdCallback mTarget;
    private final String mTag;
    /**
     * Attempts left, decremented on every launch that gets past the loaded check, so it ends at -1
     * once exhausted.
     */
    private int mTryChances;

    /** 是否已加载广告成功 */
    private volatile boolean loaded;

    /**
     * Error code of the most recent failure, reported to the target when chances run out; null
     * until the first onAdFail.
     */
    private Integer mLastFailedStatus;

    /**
     * Shortcut that allows MAX_TRY_COUNT attempts.
     */
    RetryAdLoaderLauncher(String tag, IAdHelper.IAdLoader loader, IAdHelper.IAdCallback target) {
        this(tag, loader, target, MAX_TRY_COUNT);
    }

    RetryAdLoaderLauncher(String tag, IAdHelper.IAdLoader loader, IAdHelper.IAdCallback target, @IntRange(from = 1) int loadChances) {
        mTag = tag;
        mLoader = loader;
        mTarget = target;
        mTryChances = loadChances;
    }

    /**
     * The post-decrement test means loadChances of 3 gives loads at counts 3, 2 and 1, logging 2,
     * 1 and 0 remaining; the fourth call sees 0, fails the test and reports failure.
     */
    void launch() {
        if (loaded) {
        } else if (mTryChances-- > 0) {
            LogUtils.d(mTag, "launch: 发起广告加载，剩余加载次数：", mTryChances);
            mLoader.load(this);
        } else {
            LogUtils.d(mTag, "launch: 加载次数已用尽，判定为加载失败");
            // -1 is sent only when no failure code was recorded, e.g. when loadChances is 0
            // despite the annotation.
            mTarget.onAdFail(mLastFailedStatus != null ? mLastFailedStatus : -1);
        }
    }

    @Override
    public void onAdInfoFinish(boolean result, IAdHelper.IAdItem adItem) {
        super.onAdInfoFinish(result, adItem);
        // Set before forwarding, so later launch calls stop and the other event methods begin
        // passing events on.
        loaded = true;
        mTarget.onAdInfoFinish(result, adItem);
    }

    @Override
    public void onAdFail(int errorCode) {
        super.onAdFail(errorCode);
        LogUtils.d(mTag, "onAdFailed: 广告加载失败，错误码为", errorCode);
        mLastFailedStatus = errorCode;
        // Retries at once on the same loader with this object as callback; the recursion ends when
        // chances are exhausted.
        launch();
    }

    @Override
    public void onAdImageFinish(IAdHelper.IAdItem adItem) {
        super.onAdImageFinish(adItem);
        if (loaded) {
            mTarget.onAdImageFinish(adItem);
        }
    }

    @Override
    public void onAdShowed(Object adObj) {
        super.onAdShowed(adObj);
        if (loaded) {
            mTarget.onAdShowed(adObj);
        }
    }

    @Override
    public void onAdClicked(Object adObj) {
        super.onAdClicked(adObj);
        if (loaded) {
            mTarget.onAdClicked(adObj);
        }
    }

    @Override
    public void onAdClosed(Object adObj) {
        super.onAdClosed(adObj);
        if (loaded) {
            mTarget.onAdClosed(adObj);
        }
    }
}
