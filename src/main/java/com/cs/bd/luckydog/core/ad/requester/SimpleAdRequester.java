/*
 * Requester for ads shown through a SimpleAdOpt: initSdk lets each non-null option set up its SDK,
 * show hands display to the handled option once the state is LOADED, and a showing flag records
 * that until doClear resets it.
 */
package com.cs.bd.luckydog.core.ad.requester;

import android.app.Activity;
import android.content.Context;

import com.cs.bd.luckydog.core.ad.opt.AbsAdOpt;
import com.cs.bd.luckydog.core.ad.opt.SimpleAdOpt;
import com.cs.bd.luckydog.core.util.DataUtil;
import com.cs.bd.luckydog.core.util.LogUtils;

/**
 * 简单广告请求者
 */

public class SimpleAdRequester extends OutLoaderAdRequester {

    private boolean mShowing;

    public SimpleAdRequester(String tag, Activity act, Context resContext, int adId, SimpleAdOpt adOpt) {
        super(tag, act, resContext, adId, adOpt);
    }

    @Override
    public SimpleAdOpt getHandledOpt() {
        return (SimpleAdOpt) super.getHandledOpt();
    }

    @Override
    public void initSdk() {
        for (int i = 0, len = mAdOpts.size(); i < len; i++) {
            AbsAdOpt opt = DataUtil.get(mAdOpts, i);
            // Entries that DataUtil.get returns as null are skipped.
            if (opt != null) {
                opt.initSdk(this);
            }
        }
    }

    @Override
    protected synchronized void doClear() {
        super.doClear();
        // Clearing also ends the showing state, so isShowing reads false after a reset.
        mShowing = false;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show(Activity realAct) {
        // Outside the LOADED state the call does nothing: mShowing stays false and no show is
        // uploaded.
        if (isState(StateMark.LOADED)) {
            mShowing = true;
            LogUtils.d(mTag, "show: 展示广告");
            SimpleAdOpt opt = getHandledOpt();
            opt.show(this, realAct);
            uploadAdShow();
        }
    }

    public synchronized boolean isAdObjAvailable() {
        SimpleAdOpt opt = getHandledOpt();
        // A null handled option counts as no available ad object.
        return opt != null && opt.isAdObjAvailable(this);
    }
}
