/*
 * Adapts the IAdHelper outer-loader callback onto the ad SDK's OuterSdkAdSourceListener and
 * forwards exception, show, click and close events unchanged. The single loaded ad view is wrapped
 * into an SdkAdSourceAdInfoBean before it reaches the listener. Video-completion events go to the
 * raw IAdCallback instead.
 */
package com.cs.bd.luckydog.core.lib;

import com.cs.bd.ad.params.OuterAdLoader;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;

import java.util.Collections;

public class OutLoaderCallback implements IAdHelper.IOutLoaderCallback {


    private final OuterAdLoader.OuterSdkAdSourceListener mListener;
    private final IAdHelper.IAdCallback mRaw;
    private final IAdHelper.IAdSource mAdSource;

    public OutLoaderCallback(OuterAdLoader.OuterSdkAdSourceListener listener, IAdHelper.IAdSource adSource, IAdHelper.IAdCallback raw) {
        this.mListener = listener;
        this.mAdSource = adSource;
        this.mRaw = raw;
    }

    @Override
    public void onFinish(Object adViewObject) {
        final SdkAdSourceAdInfoBean infoBean = new SdkAdSourceAdInfoBean();
        // The view is stored as a one-element list under the ad source's unit id, so the listener
        // sees exactly one ad for that unit.
        infoBean.addAdViewList(mAdSource.getAdUnitId(), Collections.singletonList(adViewObject));
        mListener.onFinish(infoBean);
    }

    @Override
    public void onException(int code) {
        mListener.onException(code);
    }

    @Override
    public void onAdShowed(Object adObject) {
        mListener.onAdShowed(adObject);
    }

    @Override
    public void onAdClicked(Object adObject) {
        mListener.onAdClicked(adObject);
    }

    @Override
    public void onAdClosed(Object adObject) {
        mListener.onAdClosed(adObject);
    }

    @Override
    public void onAdVideoPlayFinish(Object object) {
        mRaw.onVideoPlayFinish(object);
    }
}
