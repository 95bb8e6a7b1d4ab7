package com.cs.bd.ad.params;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's ad SDK set of ad types (source, style).
 */
public class AdSet {

    public final List<AdType> mAdTypes;

    AdSet(List<AdType> adTypes) {
        mAdTypes = adTypes;
    }

    public static class AdType {
        public final int mSource;
        public final int mStyle;

        public AdType(int source, int style) {
            mSource = source;
            mStyle = style;
        }
    }

    public static class Builder {
        private final List<AdType> mAdTypes = new ArrayList<>();

        public Builder add(AdType adType) {
            mAdTypes.add(adType);
            return this;
        }

        public AdSet build() {
            return new AdSet(mAdTypes);
        }
    }
}
