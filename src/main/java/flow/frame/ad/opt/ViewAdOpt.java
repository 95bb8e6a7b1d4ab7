/*
 * Base for ad options shown inside a view. The hooks for refresh, for being added to a parent, and
 * for activity resume and pause do nothing here, so subclasses override only those their ad type
 * needs.
 */
package flow.frame.ad.opt;

import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.view.View;
import android.view.ViewGroup;

import flow.frame.ad.AdType;

/**
 * <br> ClassName:   flow.frame.ad.opt.ViewAdOpt
 */
public abstract class ViewAdOpt extends AbsAdOpt {
    public ViewAdOpt(String tag, @Size(min = 1) AdType... adTypes) {
        super(tag, adTypes);
    }

    /**
     * 设置是否启用刷新
     */
    public void setRefresh(Object adObj, @Nullable View madeView, boolean refresh) {
    }

    public void onAddToView(Object adObj, ViewGroup parent) {
    }

    /**
     * The resume and pause hooks receive the ad object so a subclass can tie per-ad work to the
     * host activity's lifecycle.
     */
    public void onActivityResume(Object adObj) {
    }

    public void onActivityPause(Object adObj) {
    }
}
