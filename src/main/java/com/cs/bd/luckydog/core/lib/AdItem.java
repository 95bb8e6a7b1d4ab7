package com.cs.bd.luckydog.core.lib;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.cs.bd.luckydog.core.util.DataUtil;

/**
 * Wraps the SDK result bean, which may be null when loading failed.
 */
public class AdItem implements IAdHelper.IAdItem {
    final AdModuleInfoBean mAdModuleInfoBean;

    public AdItem(AdModuleInfoBean adModuleInfoBean) {
        mAdModuleInfoBean = adModuleInfoBean;
    }

    @Override
    public int getAdSource() {
        BaseModuleDataItemBean itemBean = mAdModuleInfoBean != null ? mAdModuleInfoBean.getModuleDataItemBean() : null;
        return itemBean != null ? itemBean.getAdvDataSource() : 0;
    }

    @Override
    public Object getAdObject() {
        // A null bean gives null; otherwise this needs a non-empty view list. The first view's ad
        // object is returned.
        if (mAdModuleInfoBean == null) {
            return null;
        }
        SdkAdSourceAdInfoBean infoBean = mAdModuleInfoBean.getSdkAdSourceAdInfoBean();
        SdkAdSourceAdWrapper wrapper = (SdkAdSourceAdWrapper) infoBean.getAdViewList().get(0);
        return wrapper.getAdObject();
    }

    @Override
    public String getAdUnitId() {
        // A null bean or module data item is passed on as a null id list.
        final BaseModuleDataItemBean bean = mAdModuleInfoBean != null ? mAdModuleInfoBean.getModuleDataItemBean() : null;
        return DataUtil.getFirst(bean != null ? bean.getFbIds() : null);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"mAdModuleInfoBean\":").append(mAdModuleInfoBean);
        sb.append('}');
        return sb.toString();
    }
}
