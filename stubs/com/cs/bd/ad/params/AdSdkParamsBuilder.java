package com.cs.bd.ad.params;

import android.content.Context;

import com.cs.bd.ad.manager.AdSdkManager;

/**
 * Stand-in for the maker's ad SDK request parameters. It keeps only what the AdSdkApi stand-in
 * reads; the user values are accepted and dropped.
 */
public class AdSdkParamsBuilder {

    public final int mAdId;
    public final AdSdkManager.ILoadAdvertDataListener mListener;
    public final AdSet mFilterAdSourceArray;
    public final OuterAdLoader mOuterAdLoader;

    AdSdkParamsBuilder(Builder builder) {
        mAdId = builder.mAdId;
        mListener = builder.mListener;
        mFilterAdSourceArray = builder.mFilter;
        mOuterAdLoader = builder.mOuterAdLoader;
    }

    public static class Builder {
        private final int mAdId;
        private final AdSdkManager.ILoadAdvertDataListener mListener;
        private AdSet mFilter;
        private OuterAdLoader mOuterAdLoader;

        public Builder(Context context, int adId, String tab, AdSdkManager.ILoadAdvertDataListener listener) {
            mAdId = adId;
            mListener = listener;
        }

        public Builder buyuserchannel(String buyUserChannel) {
            return this;
        }

        public Builder cdays(int cdays) {
            return this;
        }

        public Builder userFrom(Integer userFrom) {
            return this;
        }

        public Builder supportAdTypeArray(AdSet adSet) {
            return this;
        }

        public Builder filterAdSourceArray(AdSet adSet) {
            mFilter = adSet;
            return this;
        }

        public Builder outerAdLoader(OuterAdLoader loader) {
            mOuterAdLoader = loader;
            return this;
        }

        public AdSdkParamsBuilder build() {
            return new AdSdkParamsBuilder(this);
        }
    }
}
