/*
 * Adds two steps to the adapter contract for ads a requester shows itself: checking whether the
 * held ad object can still be used, and displaying it on a given activity.
 */
package com.cs.bd.luckydog.core.ad.opt;

import android.app.Activity;

import com.cs.bd.luckydog.core.ad.AdType;
import com.cs.bd.luckydog.core.ad.requester.SimpleAdRequester;

public abstract class SimpleAdOpt extends AbsAdOpt {

    public SimpleAdOpt(String tag, AdType... adTypes) {
        super(tag, adTypes);
    }

    public abstract boolean isAdObjAvailable(SimpleAdRequester requester);

    public abstract void show(SimpleAdRequester requester, Activity realAct);

}
