/*
 * Base for reward ad options over one or more ad types; it adds only an abstract show that
 * subclasses implement to display an ad in an activity.
 */
package flow.frame.ad.opt;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Size;

import flow.frame.ad.AdType;
import flow.frame.ad.requester.AdRequester;

/**
 * <br> ClassName:   flow.frame.ad.opt.RewardAdOpt
 */
public abstract class RewardAdOpt extends AbsAdOpt {
    public RewardAdOpt(String tag, @Size(min = 1) AdType... adTypes) {
        super(tag, adTypes);
    }

    public abstract void show(AdRequester adRequester, Activity activity,
                              Context context, Object adObj);
}
