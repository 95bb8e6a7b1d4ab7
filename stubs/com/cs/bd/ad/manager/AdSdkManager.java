package com.cs.bd.ad.manager;

import com.cs.bd.ad.bean.AdModuleInfoBean;

/**
 * Stand-in for the maker's ad SDK manager: only its load listener type.
 */
public class AdSdkManager {

    public interface ILoadAdvertDataListener {
        void onAdInfoFinish(boolean success, AdModuleInfoBean bean);

        void onAdImageFinish(AdModuleInfoBean bean);

        void onAdFail(int errorCode);

        void onAdShowed(Object adObject);

        void onAdClicked(Object adObject);

        void onAdClosed(Object adObject);
    }
}
