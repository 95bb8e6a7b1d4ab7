package com.cs.bd.ad.sdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's ad SDK list of loaded ad objects, each in a wrapper.
 */
public class SdkAdSourceAdInfoBean {

    private final List<SdkAdSourceAdWrapper> mAdViewList = new ArrayList<>();

    public void addAdViewList(String adUnitId, List<Object> adObjects) {
        for (Object adObject : adObjects) {
            mAdViewList.add(new SdkAdSourceAdWrapper(adObject));
        }
    }

    public List<SdkAdSourceAdWrapper> getAdViewList() {
        return mAdViewList;
    }
}
