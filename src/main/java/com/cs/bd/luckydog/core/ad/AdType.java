/*
 * Immutable pair of source and style ints whose equality and hash use both values, so it can key
 * hash-based collections; toString renders a JSON-like object.
 */
package com.cs.bd.luckydog.core.ad;

/**
 * 广告类型
 */
public class AdType {

    public final int mSource;
    public final int mStyle;

    public AdType(int source, int style) {
        mSource = source;
        mStyle = style;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing classes means an instance of a subclass is never equal to an AdType.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final AdType adType = (AdType) obj;
        return mSource == adType.mSource && mStyle == adType.mStyle;
    }

    @Override
    public int hashCode() {
        // Example: source 3, style 5 gives 31 * 3 + 5 = 98.
        int result = mSource;
        result = 31 * result + mStyle;
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"mSource\":").append(mSource);
        sb.append(",\"mStyle\":").append(mStyle);
        sb.append('}');
        return sb.toString();
    }
}
