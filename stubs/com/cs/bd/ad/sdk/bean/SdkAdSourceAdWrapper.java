package com.cs.bd.ad.sdk.bean;

/**
 * Stand-in for the maker's ad SDK wrapper of one loaded ad object.
 */
public class SdkAdSourceAdWrapper {

    private final Object mAdObject;

    public SdkAdSourceAdWrapper(Object adObject) {
        mAdObject = adObject;
    }

    public Object getAdObject() {
        return mAdObject;
    }
}
