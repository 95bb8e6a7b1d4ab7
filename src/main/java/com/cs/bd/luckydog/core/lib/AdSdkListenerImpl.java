/*
 * Adapts the SDK's load listener to IAdCallback, wrapping each module bean in a new AdItem. Only
 * onAdInfoFinish is reposted to the main thread; the other events reach the callback on whatever
 * thread the SDK calls them on.
 */
package com.cs.bd.luckydog.core.lib;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;

public class AdSdkListenerImpl implements AdSdkManager.ILoadAdvertDataListener {
    private final IAdHelper.IAdCallback mIAdCallback;

    public AdSdkListenerImpl(final IAdHelper.IAdCallback callback) {
        mIAdCallback = callback;
    }

    @Override
    public void onAdInfoFinish(final boolean success, final AdModuleInfoBean adModuleInfoBean) {

        CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mIAdCallback.onAdInfoFinish(success, new AdItem(adModuleInfoBean));
            }
        });
    }

    @Override
    public void onAdImageFinish(final AdModuleInfoBean adModuleInfoBean) {
        // Called directly, unlike onAdInfoFinish, so the callback may run off the main thread
        // here.
        mIAdCallback.onAdImageFinish(new AdItem(adModuleInfoBean));
    }

    @Override
    public void onAdFail(final int errorCode) {
        mIAdCallback.onAdFail(errorCode);
    }

    @Override
    public void onAdShowed(final Object adObject) {
        mIAdCallback.onAdShowed(adObject);
    }

    @Override
    public void onAdClicked(final Object adObject) {
        mIAdCallback.onAdClicked(adObject);
    }

    @Override
    public void onAdClosed(final Object adObject) {
        mIAdCallback.onAdClosed(adObject);
    }
}
