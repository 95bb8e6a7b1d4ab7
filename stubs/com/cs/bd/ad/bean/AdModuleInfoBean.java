package com.cs.bd.ad.bean;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;

/**
 * Stand-in for the maker's ad SDK load result: the module item and the loaded ad objects.
 */
public class AdModuleInfoBean {

    private final BaseModuleDataItemBean mModuleDataItemBean;
    private final SdkAdSourceAdInfoBean mSdkAdSourceAdInfoBean;

    public AdModuleInfoBean(BaseModuleDataItemBean item, SdkAdSourceAdInfoBean info) {
        mModuleDataItemBean = item;
        mSdkAdSourceAdInfoBean = info;
    }

    public BaseModuleDataItemBean getModuleDataItemBean() {
        return mModuleDataItemBean;
    }

    public SdkAdSourceAdInfoBean getSdkAdSourceAdInfoBean() {
        return mSdkAdSourceAdInfoBean;
    }
}
