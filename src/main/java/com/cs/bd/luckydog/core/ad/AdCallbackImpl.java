/*
 * No-op implementation of every IAdHelper.IAdCallback event, so a listener can extend it and
 * override only the events it needs; calling super is harmless because each body is empty.
 */
package com.cs.bd.luckydog.core.ad;

import com.cs.bd.luckydog.core.lib.IAdHelper;

/**
 * Empty IAdCallback; subclasses override the events they need and call super.
 */
public class AdCallbackImpl implements IAdHelper.IAdCallback {

    @Override
    public void onAdInfoFinish(boolean result, IAdHelper.IAdItem adItem) {
    }

    @Override
    public void onAdImageFinish(IAdHelper.IAdItem adItem) {
    }

    @Override
    public void onAdFail(int errCode) {
    }

    @Override
    public void onAdShowed(Object adObject) {
    }

    @Override
    public void onAdClicked(Object adObject) {
    }

    @Override
    public void onAdClosed(Object adObject) {
    }

    @Override
    public void onVideoPlayFinish(Object adObject) {
    }
}
