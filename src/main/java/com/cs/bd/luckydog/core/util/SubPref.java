/*
 * Namespaces preference keys by prepending a prefix, which always ends in an underscore, to the
 * base key from getKey.
 */
package com.cs.bd.luckydog.core.util;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * 默认Pref封装的根路径，如果需要对不同数据或模块分开存放，消除带来的key冲突等问题
 */
public class SubPref extends BasePref {
    public static final String TAG = "SubPref";

    public String getPrefix() {
        return mPrefix;
    }

    private final String mPrefix;

    SubPref(SharedPreferences pref, SharedPreferences.Editor editor, @NonNull String prefix) {
        super(pref, editor);
        if (TextUtils.isEmpty(prefix)) {
            throw new IllegalArgumentException();
        }
        // Normalizes the separator: "ad" and "ad_" both become "ad_", so the key "x" maps to
        // "ad_x" when the base getKey leaves it unchanged.
        if (!prefix.endsWith("_")) {
            prefix += "_";
        }
        mPrefix = prefix;
    }

    @Override
    protected String getKey(String key) {
        return mPrefix + super.getKey(key);
    }

    @Override
    public SubPref sub(String prefix) {
        // Nesting passes the combined prefix upward; for example, "a_" plus "b" gives "a_b".
        return super.sub(mPrefix + prefix);
    }

}
