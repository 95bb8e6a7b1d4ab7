package com.cs.statistic.beans;

/**
 * Stand-in for the maker's statistics SDK upload option: a key and its value.
 */
public class OptionBean {

    private final int mKey;
    private final Object mValue;

    public OptionBean(int key, Object value) {
        mKey = key;
        mValue = value;
    }

    @Override
    public String toString() {
        return mKey + "=" + mValue;
    }
}
