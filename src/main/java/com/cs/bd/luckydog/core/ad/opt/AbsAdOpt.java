/*
 * Base for the per-network ad adapters. Each subclass recognizes its own network's ad objects
 * through canHandle, creates a requester through newRequester, registers its loading step with an
 * IAdLoader in prepare, and does network setup in initSdk. canUse and destroy are hooks: by
 * default canUse accepts everything and destroy does nothing. tellClass and tellClientClass check
 * that SDK classes are present and log each one. tellClientClass lets loader failures propagate to
 * its caller.
 */
package com.cs.bd.luckydog.core.ad.opt;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.cs.bd.luckydog.core.ad.AdType;
import com.cs.bd.luckydog.core.ad.requester.AdRequester;
import com.cs.bd.luckydog.core.lib.EnvHelper;
import com.cs.bd.luckydog.core.lib.IAdHelper;
import com.cs.bd.luckydog.core.util.ContextUtil;
import com.cs.bd.luckydog.core.util.LogUtils;

/**
 * 对接三方广告SDK流程封装，包括广告请求，显示，销毁流程
 *
 * @see AdRequester
 */
public abstract class AbsAdOpt {

    /**
     * Stored as passed, not copied. Every subclass in this package calls super with only a tag, so
     * this is an empty array.
     */
    private final AdType[] mAdTypes;
    private final String mTag;
    /**
     * Starts false. It becomes true only when a subclass constructor calls setSupportPlugin, and
     * nothing here sets it back to false.
     */
    private boolean mSupportPlugin;

    public String getTag() {
        return mTag;
    }

    @Override
    public String toString() {
        return mTag;
    }

    public AdType[] getAdTypes() {
        return mAdTypes;
    }

    protected void setSupportPlugin() {
        mSupportPlugin = true;
    }

    public boolean isSupportPlugin() {
        return mSupportPlugin;
    }

    public AbsAdOpt(String tag, AdType... adTypes) {
        mTag = tag;
        mAdTypes = adTypes;
    }

    /**
     * 使用 AdObj 显示广告前最后条件检测，
     * 如果是旧式的聚合广告，
     * 还加入了媒介检测
     */
    public boolean canUse(Object adObj, AdRequester adRequester) {
        // The default accepts any object. The shown overrides report statistics and then return
        // this value, so they also end up returning true.
        return true;
    }

    /**
     * 仅用于清除资源，AdObj 的銷毀請在 AdRequester 中的重寫各種接口中實現
     *
     * @param requester 廣告請求流程
     */
    public void destroy(AdRequester requester) {

    }

    public abstract boolean canHandle(Object adObj);

    public abstract void initSdk(AdRequester requester);

    public abstract AdRequester newRequester(String tag, Activity activity, Context resContext, int adId) throws Throwable;

    public abstract void prepare(AdRequester requester, IAdHelper.IAdLoader loader) throws Throwable;

    /**
     * If a class is missing, the failure happens where the caller evaluates the class literals.
     * This method itself only logs each class, and it logs nothing when given an empty list.
     */
    protected void tellClass(Class... clzs) throws Throwable {
        for (Class clz : clzs) {
            LogUtils.v(mTag, "tellClass: 类路径存在 ：", clz);
        }
    }

    /**
     * @param packageNames 广告SDK在混淆后在客户包中的类路径
     * @see ContextUtil
     * @see EnvHelper
     */
    protected void tellClientClass(Context context, String... packageNames) throws Throwable {
        // When the context does not give an Application, the instance held by EnvHelper is used
        // instead.
        Application app = ContextUtil.getApplication(context);
        if (app == null) {
            app = EnvHelper.getInstance().getApplication();
        }

        if (app == null) {
            throw new IllegalStateException("Unable to fetch application instance");
        }
        ClassLoader loader = app.getClassLoader();
        // Each name is loaded through the application's class loader. A missing name makes
        // loadClass throw ClassNotFoundException, which ends the loop, so the names after it are
        // never checked.
        for (String name : packageNames) {
            loader.loadClass(name);
            LogUtils.v(mTag, "tellClientClass: 类路径存在：", name);
        }
    }

}
