/*
 * Keeps a fixed list of SimpleAdRequesters preloaded so that a usable ad is usually ready. Each
 * requester gets a shared failure callback that schedules a delayed retry, and a reset callback
 * that re-adds that failure callback and reloads. prepareAll counts ready ads, resets
 * loaded-but-unusable ones that are not showing, and calls prepare on every requester while the
 * count is below the threshold. A network change to connected while some activity is resumed, and
 * any activity resume, trigger prepareAll. getLoaded and getLoadedInterstitialAd return the first
 * ready requester or trigger prepareAll and return null; destroy clears requesters and retry
 * handlers and unregisters both receivers.
 */
package com.cs.bd.luckydog.core.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.support.annotation.Nullable;

import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.luckydog.core.ad.opt.AbsInterstitialAdOpt;
import com.cs.bd.luckydog.core.ad.requester.AdRequester;
import com.cs.bd.luckydog.core.ad.requester.SimpleAdRequester;
import com.cs.bd.luckydog.core.helper.ActivityLifeReceiver;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.util.BaseReceiver;
import com.cs.bd.luckydog.core.util.DataUtil;
import com.cs.bd.luckydog.core.util.IClearable;
import com.cs.bd.luckydog.core.util.LastMsgHandler;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.NetworkReceiver;
import com.cs.bd.luckydog.core.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告简单代理者，提供最简单的广告链表操作
 */
public class AdPool implements IClearable {

    /**
     * Set to null by destroy().
     */
    private Context mContext;
    /**
     * Copy of the given list; its order is the priority getLoaded searches in.
     */
    private final ArrayList<SimpleAdRequester> mRequesters;
    private final ActivityLifeReceiver mActLifeReceiver;

    private BaseReceiver mNetworkReceiver;

    /**
     * Built on first use in style-priority mode and reused afterwards.
     */
    private ResultCallback<SimpleAdRequester, Boolean> moveToTailCallback;

    /**
     * Registers two receivers, so destroy() or clear() must be called to unregister them.
     */
    AdPool(Context context, List<SimpleAdRequester> requesters) {
        mContext = context;
        mRequesters = new ArrayList<>(requesters);

        // 执行初始化
        final AdRequester.Callback forceRetryAdCallback = new AdRequester.Callback() {
            @Override
            public void onAdFailed(AdRequester adRequester) {
                super.onAdFailed(adRequester);
                retryRequest(adRequester);
            }
        };

        com.cs.bd.luckydog.core.util.Callback<AdRequester> resetCallback = new com.cs.bd.luckydog.core.util.Callback<AdRequester>() {
            @Override
            public void onCall(AdRequester adRequester) {
                // 重新加入Callback后再次prepared
                adRequester.addCallback(forceRetryAdCallback);
                AdPool.this.prepareAll();
            }
        };

        for (SimpleAdRequester requester : mRequesters) {
            requester.addCallback(forceRetryAdCallback);
            requester.setResetCallback(resetCallback);
            // Every requester is wired with both callbacks before its SDK is initialised.
            requester.initSdk();
        }

        mNetworkReceiver = new NetworkReceiver() {
            @Override
            public void onNetworkChanged(boolean isNetworkOK) {
                super.onNetworkChanged(isNetworkOK);
                // A regained network only reloads while some activity is resumed.
                if (isNetworkOK && mActLifeReceiver.hasAnyResumed()) {
                    prepareAll();
                }
            }
        }.register(mContext);

        mActLifeReceiver = (ActivityLifeReceiver) new ActivityLifeReceiver() {
            @Override
            public void onLifeCycle(int life, String activityName, boolean fromClient, boolean isFinishing) {
                super.onLifeCycle(life, activityName, fromClient, isFinishing);
                // 1 为 resume，2 为 pause
                if (Life.RESUME == life) {
                    LogUtils.v(TAG, "resume_ActLife: ", activityName);
                    // The reload is posted to the main thread rather than run inside the lifecycle
                    // callback.
                    CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            prepareAll();
                        }
                    });
                } else if (Life.PAUSE == life) {
                    LogUtils.v(TAG, "pause_ActLife: ", activityName);
                }
            }
        }.register(mContext);
    }

    @Override
    public void clear() {
        destroy();
    }

    @SuppressLint("HandlerLeak")
    private synchronized void retryRequest(AdRequester adRequester) {
        // Destroyed requesters are never retried.
        if (adRequester.isState(AdRequester.StateMark.DESTROYED)) {
            return;
        }
        // The retry handler is kept as the requester's label, so one handler is created per
        // requester and reused on later failures.
        LastMsgHandler handler = (LastMsgHandler) adRequester.getLabel();
        if (handler == null) {
            handler = new LastMsgHandler() {
                @Override
                protected void handleLastMessage(Message msg) {
                    // The count is taken when the delayed message runs, not at failure time: with
                    // three requesters and two ready ads the threshold of 2 is met and no retry
                    // happens.
                    final int loadedCount = AdPool.this.getLoadedCount();
                    if (loadedCount < getAdThreshold()) {
                        if (mActLifeReceiver.hasAnyResumed()) {
                            LogUtils.v(adRequester.mTag, "onAdFailed: ", adRequester, "广告请求失败，延迟五秒结束且当前界面处于 resume 状态，发起重试");
                            adRequester.prepare();
                        } else {
                            LogUtils.v(adRequester.mTag, "onAdFailed: ", adRequester, "广告请求失败，延迟五秒结束但当前界面处于 pause 状态，暂停重试");
                        }
                    } else {
                        LogUtils.v(adRequester.mTag, "onAdFailed: ", adRequester, "广告请求失败，延迟五秒结束但是当前已经有", loadedCount, "条缓存好的广告，不再处理");
                    }
                }
            };
            adRequester.setLabel(handler);
        }
        // Each failure sends another delayed message, RETRY_DELAY (10,000 ms) later.
        handler.sendMsgDelayed(RETRY_DELAY);
    }

    public synchronized void destroy() {
        for (SimpleAdRequester requester : mRequesters) {
            requester.clear();

            // destroy label
            Object label = requester.getLabel();
            // The label is detached before its pending messages are cleared.
            requester.setLabel(null);
            if (label instanceof LastMsgHandler) {
                final LastMsgHandler handler = (LastMsgHandler) label;
                handler.clearAll();
            }
        }
        mRequesters.clear();

        // After a first destroy() the receiver field is null, so a second call does not unregister
        // again.
        if (mNetworkReceiver != null && mContext != null) {
            mNetworkReceiver.unregister(mContext);
            mActLifeReceiver.unregister(mContext);
        }
        mNetworkReceiver = null;
        mContext = null;
    }

    public int getAdThreshold() {
        // Capped by the pool size: one requester gives 1, five give 2.
        return Math.min(DataUtil.getSize(mRequesters), AD_THRESHOLD);
    }

    /** 提示所有未加载的广告进行加载或尝试进行加载 */
    public void prepareAll() {
        int loadedCount = 0;
        StringBuilder states = new StringBuilder();
        for (SimpleAdRequester requester : mRequesters) {
            // Only a requester that is loaded and still holds a usable ad object counts toward the
            // threshold.
            if (requester.isState(AdRequester.StateMark.LOADED)) {
                // 防止上次的加载到的广告已被销毁导致状态非法，重新加载
                if (requester.isAdObjAvailable()) {
                    // 记录可用的加载广告个数
                    loadedCount++;
                    states.append(requester.mTag).append("-").append(requester.getAdId()).append("-").append("ready").append("    ");
                } else {
                    // A requester whose ad is on screen is left alone and not counted.
                    if (!requester.isShowing()) {
                        requester.resetIdle();
                        states.append(requester.mTag).append("-").append(requester.getAdId()).append("-").append("reset").append("    ");
                    }
                }
            } else {
                states.append(requester.mTag).append("-").append(requester.getAdId()).append("-").append("notLoaded").append("    ");
            }
        }
        LogUtils.v(TAG, "prepareAll: 当前广告状态:", states);
        // Example: three requesters, one ready: 1 < 2, so prepare is called on all three, loaded
        // ones included.
        if (loadedCount < getAdThreshold()) {
            LogUtils.v(TAG, "prepareAll: 当前已缓存的广告 = ", loadedCount, " 发起新的请求");
            for (SimpleAdRequester requester : mRequesters) {
                requester.prepare();
            }
        } else {
            LogUtils.v(TAG, "prepareAll: 当前已经存在 >=" + getAdThreshold() + " 条广告，不再发起新的请求");
        }
    }

    public boolean hasAnyLoaded() {
        return getLoaded() != null;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public SimpleAdRequester getLoaded() {
        List<SimpleAdRequester> requesterList = mRequesters;
        // Style priority "2" moves requesters handling an interstitial to the end, so other styles
        // are preferred.
        final String mode = Configs.getInstance(mContext).getAbConfig().getProperties().getStylePriority();
        if ("2".equals(mode)) {
            // Reordering happens on a clone, leaving mRequesters in its original order.
            requesterList = (List<SimpleAdRequester>) mRequesters.clone();
            ResultCallback<SimpleAdRequester, Boolean> callback;
            if (moveToTailCallback != null) {
                callback = moveToTailCallback;
            } else {
                callback = new ResultCallback<SimpleAdRequester, Boolean>() {
                    @Override
                    public Boolean onCall(SimpleAdRequester simpleAdRequester) {
                        return simpleAdRequester.getHandledOpt() instanceof AbsInterstitialAdOpt;
                    }
                };
                moveToTailCallback = callback;
            }
            DataUtil.moveToTailIf(requesterList, callback);
        }
        // First ready requester in the chosen order wins.
        for (SimpleAdRequester requester : requesterList) {
            if (requester.isState(AdRequester.StateMark.LOADED) && requester.isAdObjAvailable()) {
                return requester;
            }
        }
        // With nothing ready, a reload is triggered before returning null.
        prepareAll();
        return null;
    }

    @Nullable
    public SimpleAdRequester getLoadedInterstitialAd() {
        // Only interstitial requesters qualify; if none is ready, prepareAll still runs even when
        // other styles are loaded.
        for (int i = 0, size = DataUtil.getSize(mRequesters); i < size; i++) {
            final SimpleAdRequester requester = mRequesters.get(i);
            if (requester.isState(AdRequester.StateMark.LOADED) && requester.isAdObjAvailable()) {
                if (requester.getHandledOpt() instanceof AbsInterstitialAdOpt) {
                    return requester;
                }
            }
        }
        prepareAll();
        return null;
    }

    /**
     * Same readiness test as getLoaded, but unlike prepareAll it resets nothing.
     */
    public int getLoadedCount() {
        int loadedCount = 0;
        for (SimpleAdRequester requester : mRequesters) {
            if (requester.isState(AdRequester.StateMark.LOADED) && requester.isAdObjAvailable()) {
                loadedCount++;
            }
        }
        return loadedCount;
    }

    /**
     * Delay in milliseconds before a failed requester may retry.
     */
    private static final long RETRY_DELAY = 10 * 1000;
    public static final String TAG = "AdPool";
    /** 广告缓存阈值：如果当前已经有此数量的缓存广告则不执行请求  */
    private static final int AD_THRESHOLD = 2;
}
