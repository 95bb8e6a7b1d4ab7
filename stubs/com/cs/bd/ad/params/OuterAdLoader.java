package com.cs.bd.ad.params;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;

/**
 * Stand-in for the maker's ad SDK hook that lets the app load a module's ad itself. The AdSdkApi
 * stand-in sets the module item before it calls loadAd.
 */
public abstract class OuterAdLoader {

    private BaseModuleDataItemBean mAdSourceInfo;

    public abstract void loadAd(OuterSdkAdSourceListener listener);

    /** Milliseconds the SDK waits for the loader's answer. */
    public long getTimeOut() {
        return 15000;
    }

    public BaseModuleDataItemBean getAdSourceInfo() {
        return mAdSourceInfo;
    }

    public void setAdSourceInfo(BaseModuleDataItemBean adSourceInfo) {
        mAdSourceInfo = adSourceInfo;
    }

    public interface OuterSdkAdSourceListener {
        void onFinish(SdkAdSourceAdInfoBean info);

        void onException(int code);

        void onAdShowed(Object adObject);

        void onAdClicked(Object adObject);

        void onAdClosed(Object adObject);
    }
}
