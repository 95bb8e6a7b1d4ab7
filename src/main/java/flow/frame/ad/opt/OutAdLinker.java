/*
 * Relays ad events to an outside IOutLoaderListener, passing the attached ad object with each
 * event. attach resets the flags and binds a new ad object and listener. Load success and failure
 * share one flag, so only the first result is reported until the next attach or clear. Close is
 * also reported at most once, while shown, clicked and video-finish are forwarded on every call.
 * fixCloseCallback can raise close from the activity lifecycle of a given class, and the once flag
 * absorbs the duplicate from pause and destroy.
 */
package flow.frame.ad.opt;

import android.app.Activity;
import android.app.Application;

import flow.frame.lib.IAdHelper;
import flow.frame.util.ActivityListenerImpl;
import flow.frame.util.FlowLog;

/**
 * <br> ClassName:   flow.frame.ad.opt.OutAdLinker
 */
public class OutAdLinker {
    /**
     * Volatile because events may arrive on threads other than the one that attaches or clears.
     */
    private volatile IAdHelper.IOutLoaderListener mOutLoaderCallback;

    /**
     * Set by the first success or failure report, so later result reports are dropped.
     */
    private volatile boolean mOnceInvokeResult;
    /**
     * Set by the first close report, so repeated close events are dropped.
     */
    private volatile boolean mOnceInvokeClosed;
    private volatile Object mOutAdObj;
    protected final String mTag;

    public OutAdLinker(String tag) {
        mTag = tag;
    }

    public void clear() {
        // With the listener cleared, every later invoke call does nothing.
        mOutAdObj = null;
        mOutLoaderCallback = null;

        mOnceInvokeResult = false;
        mOnceInvokeClosed = false;
    }

    public OutAdLinker setOutAdObj(Object outAdObj) {
        mOutAdObj = outAdObj;

        return this;
    }

    public final OutAdLinker attach(Object attachedAdObj, IAdHelper.IOutLoaderListener outLoaderCallback) {
        clear();

        mOutAdObj = attachedAdObj;
        mOutLoaderCallback = outLoaderCallback;
        mOnceInvokeResult = false;
        mOnceInvokeClosed = false;

        return this;
    }

    /*** 回调加载成功 */
    public void invokeOutLoadSuccess(boolean fromCache) {
        if (!mOnceInvokeResult) {
            mOnceInvokeResult = true;

            // The listener is copied to a local so a concurrent clear between the null check and
            // the call cannot cause a null dereference.
            IAdHelper.IOutLoaderListener outCallback = mOutLoaderCallback;
            if (outCallback != null) {
                outCallback.onFinish(mOutAdObj);
            }
        }
    }

    /*** 回调加载失败 */
    public void invokeOutLoadFailed(int errCode) {
        if (!mOnceInvokeResult) {
            mOnceInvokeResult = true;

            IAdHelper.IOutLoaderListener outCallback = mOutLoaderCallback;
            if (outCallback != null) {
                outCallback.onException(errCode);
            }
        }
    }

    /*** 回调广告被展示 */
    public void invokeOutLoaderOnAdShowed() {
        // Unlike the result and close callbacks, this has no once guard and fires on every call.
        IAdHelper.IOutLoaderListener outCallback = mOutLoaderCallback;
        if (outCallback != null) {
            outCallback.onAdShowed(mOutAdObj);
        }
    }

    /*** 回调广告被点击 */
    public void invokeOutLoaderOnAdClicked() {
        IAdHelper.IOutLoaderListener outCallback = mOutLoaderCallback;
        if (outCallback != null) {
            outCallback.onAdClicked(mOutAdObj);
        }
    }

    /*** 回调广告被关闭 */
    public void invokeOutLoaderOnAdClosed() {
        if (!mOnceInvokeClosed) {
            mOnceInvokeClosed = true;
            IAdHelper.IOutLoaderListener outCallback = mOutLoaderCallback;
            if (outCallback != null) {
                outCallback.onAdClosed(mOutAdObj);
            }
        }
    }

    /*** 回调广告播放完成 */
    public void invokeOutLoaderOnAdVideoPlayFinish() {
        IAdHelper.IOutLoaderListener outCallback = mOutLoaderCallback;
        if (outCallback != null) {
            outCallback.onAdVideoPlayFinish(mOutAdObj);
        }
    }

    /**
     * 监听指定界面的关闭，针对那侧没有回调 close 的类型在这里补发
     */
    protected void fixCloseCallback(final String tag, Application app, final Class actClz) {
        // Each call registers another lifecycle listener on the application.
        app.registerActivityLifecycleCallbacks(new ActivityListenerImpl() {
            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);

                // Only the exact class matches, not subclasses; pause with isFinishing reports the
                // close early, and destroy covers cases where pause did not see finishing.
                if (activity.isFinishing() && activity.getClass() == actClz) {
                    FlowLog.d(tag, "onActivityPaused: 监听到 ", actClz, " 的界面关闭，主动触发 close 方法");
                    OutAdLinker.this.invokeOutLoaderOnAdClosed();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);

                if (activity.getClass() == actClz) {
                    FlowLog.d(tag, "onActivityDestroyed: 监听到 ", actClz, " 的界面关闭，主动触发 close 方法");
                    OutAdLinker.this.invokeOutLoaderOnAdClosed();
                }
            }
        });
    }
}
