/*
 * Requester callback that remembers whether a video has finished at least once. The flag is set by
 * the video-finished event or by forceVideoFinished, and no shown code clears it.
 */
package com.cs.bd.luckydog.core.ad.requester;

/**
 * 视频广告回调，暂时有：
 *   1.<b>{@link VideoAdCallback#isOnceVideoFinished()}</b>：视频是否已播放完成一次
 *   2.<b>{@link VideoAdCallback#forceVideoFinished()}</b>：强制标记视频已播放完成
 */

public class VideoAdCallback extends AdRequester.Callback {

    /** 视频是否已播放完成一次 */
    private volatile boolean mOnceVideoFinished;

    /**
     * Returns this so the call can be chained where the callback is created.
     */
    public VideoAdCallback forceVideoFinished() {
        mOnceVideoFinished = true;
        return this;
    }

    /**
     * 广告视频播放是否已达到一次判定完成的标准
     * @return true 达到一次视频完成的判定标准  false 没有达到一次视频完成的判定标准
     */
    public boolean isOnceVideoFinished() {
        return mOnceVideoFinished;
    }

    @Override
    public final void onAdVideoFinished(AdRequester requester) {
        super.onAdVideoFinished(requester);
        mOnceVideoFinished = true;
    }

    @Override
    public void onAdClosed(AdRequester requester) {
        super.onAdClosed(requester);
    }
}
