/*
 * Base for config sections that are named by a prefix. The context, Configs and prefs fields stay
 * null until setup runs, so subclasses call super.setup before using them.
 */
package com.cs.bd.luckydog.core.helper.config;

import android.content.Context;

import com.cs.bd.luckydog.core.util.BasePref;

public abstract class AbsConfig {
    protected Context mContext;
    final String mPrefix;
    protected Configs mConfigs;
    protected BasePref mPref;

    public AbsConfig(String prefix) {
        mPrefix = prefix;
    }

    public void setup(Context context, Configs configs, BasePref pref) {
        mConfigs = configs;
        mPref = pref;
        mContext = context;
    }
}
