package com.cs.bd.ad.http.bean;

import java.util.List;

/**
 * Stand-in for the maker's ad SDK module item: ad source, style, unit ids and the source's app id.
 */
public class BaseModuleDataItemBean {

    private final int mAdvDataSource;
    private final int mOnlineAdvType;
    private final List<String> mFbIds;
    private final String mFbTabId;

    public BaseModuleDataItemBean(int advDataSource, int onlineAdvType, List<String> fbIds, String fbTabId) {
        mAdvDataSource = advDataSource;
        mOnlineAdvType = onlineAdvType;
        mFbIds = fbIds;
        mFbTabId = fbTabId;
    }

    public int getAdvDataSource() {
        return mAdvDataSource;
    }

    public int getOnlineAdvType() {
        return mOnlineAdvType;
    }

    public List<String> getFbIds() {
        return mFbIds;
    }

    public String getFbTabId() {
        return mFbTabId;
    }

    @Override
    public String toString() {
        return mAdvDataSource + "_" + mOnlineAdvType + " " + mFbIds;
    }
}
