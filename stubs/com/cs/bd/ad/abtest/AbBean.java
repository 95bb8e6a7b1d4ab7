package com.cs.bd.ad.abtest;

/**
 * Stand-in for the maker's AB-test answer: the raw JSON.
 */
public class AbBean {

    private final String mJsonStr;

    public AbBean(String jsonStr) {
        mJsonStr = jsonStr;
    }

    public String getJsonStr() {
        return mJsonStr;
    }
}
