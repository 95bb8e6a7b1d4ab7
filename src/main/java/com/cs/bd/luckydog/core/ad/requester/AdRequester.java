/*
 * Drives one ad load through a small state machine of Idle, Loading, Loaded and Destroyed states.
 * Each state is an inner State instance, cached in mStates and made current in mCur by moveTo. A
 * caller starts a load with prepare() from Idle; the Loading state has each option prepare the
 * loader and collects their ad types, then launches the loader through the pluggable IAdLauncher,
 * with this object as the ad callback. Load results are routed to the current state under the
 * mStates lock, and on success the first option that can handle the ad object is recorded and
 * listeners are notified. resetIdle() releases a loaded ad back to Idle, and clear() moves to
 * Destroyed and drops the contexts.
 */
package com.cs.bd.luckydog.core.ad.requester;

import android.app.Activity;
import android.content.Context;

import com.cs.bd.commerce.util.NetUtil;
import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.ad.AdCallbackImpl;
import com.cs.bd.luckydog.core.ad.AdType;
import com.cs.bd.luckydog.core.ad.opt.AbsAdOpt;
import com.cs.bd.luckydog.core.lib.AdHelper;
import com.cs.bd.luckydog.core.lib.EnvHelper;
import com.cs.bd.luckydog.core.lib.IAdHelper;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.DataUtil;
import com.cs.bd.luckydog.core.util.IClearable;
import com.cs.bd.luckydog.core.util.InstanceCache;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.ParamsResultCallback;
import com.cs.bd.luckydog.core.util.SimpleCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdRequester extends AdCallbackImpl implements IClearable {

    /**
     * The default launcher only passes this requester to the loader as its callback; setAdLauncher
     * can replace it to change how or when the load starts.
     */
    private static final IAdLauncher LAUNCHER = new IAdLauncher() {
        @Override
        public void launch(IAdHelper.IAdLoader adLoader, AdRequester requester) {
            adLoader.load(requester);
        }
    };

    private IAdLauncher mAdLauncher = LAUNCHER;

    private final int mAdId;
    /**
     * 有序
     */
    protected final List<AbsAdOpt> mAdOpts;
    /**
     * The constructor adds the hash code, so log lines from requesters created with the same tag
     * can be told apart.
     */
    public final String mTag;

    protected Activity mActivity;
    protected Context mResContext;
    private Object mAdObj;
    private IAdHelper.IAdItem mAdItem;
    private AbsAdOpt mHandledOpt;
    private long mStartLoadTimestamp;
    private long mLoadedTimestamp;
    private volatile Object mLabel;
    private final MultiAdCallback mCallback = new MultiAdCallback();
    /**
     * Holds one State per class, built lazily through newStateInstance on first lookup; it also
     * serves as the lock for every transition and every dispatch of a load result.
     */
    private final InstanceCache<State, Void> mStates;
    /**
     * Volatile so that getState and toString can read the current state without taking the lock.
     */
    private volatile State mCur;

    private com.cs.bd.luckydog.core.util.Callback<AdRequester> mResetCallback;

    public Activity getActivity() {
        return mActivity;
    }

    public Context getResContext() {
        return mResContext;
    }

    public int getAdId() {
        return mAdId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"mAdId\":")
                .append(mAdId);
        sb.append(",\"mTag\":\"")
                .append(mTag).append('"');
        sb.append(",\"mState\":")
                .append(mCur);
        sb.append(",\"mHash\":")
                .append(hashCode());
        sb.append('}');
        return sb.toString();
    }

    public AdRequester(String tag, Activity activity, Context resContext, int adId, AbsAdOpt... options) {
        this.mActivity = activity;
        this.mResContext = resContext;
        this.mAdId = adId;

        // At least one option must be passed; null or zero options throw IllegalArgumentException.
        final int len = DataUtil.getSize(options);
        if (len == 0) {
            throw new IllegalArgumentException();
        }

        // In plugin integration, options without plugin support are dropped, so mAdOpts can end up
        // empty even when options were passed; kept options stay in the given order.
        final boolean isPlugin = EnvHelper.getInstance().isPluginIntegration();

        mAdOpts = new ArrayList<>(len);
        this.mTag = tag + "_" + this.hashCode();
        for (int i = 0; i < len; i++) {
            final AbsAdOpt opt = options[i];
            if (isPlugin) {
                if (opt.isSupportPlugin()) {
                    mAdOpts.add(opt);
                } else {
                    LogUtils.d(mTag, "AdRequester: opt ", opt, "不支持插件化");
                }
            } else {
                mAdOpts.add(opt);
            }
        }
        LogUtils.v(this.mTag, "AdRequester: 创建对象，使用 adId = " + this.mAdId);
        // The constructor callback delegates to newStateInstance, so a subclass can supply its own
        // state classes.
        this.mStates = new InstanceCache<State, Void>()
                .setConstructor(new ParamsResultCallback<Class<? extends State>, Void, State>() {
                    @Override
                    public State onCall(Class<? extends State> o, Void aVoid) {
                        return AdRequester.this.newStateInstance(o);
                    }
                });
        // Every requester starts in Idle.
        this.mCur = mStates.get(IdleState.class);
    }

    public Object getAdObj() {
        return mAdObj;
    }

    public IAdHelper.IAdItem getAdItem() {
        return mAdItem;
    }

    /**
     * Returns null before an ad is loaded and again after resetIdle clears mAdItem; getAdSource
     * returns 0 in the same cases.
     */
    public String getAdUnitId() {
        return mAdItem != null ? mAdItem.getAdUnitId() : null;
    }

    public int getAdSource() {
        return mAdItem != null ? mAdItem.getAdSource() : 0;
    }

    public AbsAdOpt getHandledOpt() {
        return mHandledOpt;
    }

    public long getStartLoadTimestamp() {
        return mStartLoadTimestamp;
    }

    public long getLoadedTimestamp() {
        return mLoadedTimestamp;
    }

    /**
     * Returns the first option, in list order, whose canHandle accepts the object; an option that
     * throws is logged and skipped, and null means no option matched.
     */
    private AbsAdOpt findOpt(Object adObj) {
        AbsAdOpt handledOpt = null;
        for (AbsAdOpt opt : this.mAdOpts) {
            try {
                if (opt.canHandle(adObj)) {
                    handledOpt = opt;
                    break;
                }
            } catch (Throwable e) {
                LogUtils.v(mTag, "findOpt: 检查可用的 opt 时发生异常，检查项为：" + opt, e);
            }
        }
        return handledOpt;
    }

    /**
     * Hook that runs after the move to Loaded and before listeners hear of the load.
     */
    protected void onAdLoaded() {

    }

    public AdRequester setResetCallback(com.cs.bd.luckydog.core.util.Callback<AdRequester> callback) {
        this.mResetCallback = callback;
        return this;
    }

    /**
     * Only the Loaded state overrides resetIdle; every other state logs and returns false.
     */
    public boolean resetIdle() {
        synchronized (this.mStates) {
            return this.mCur.resetIdle();
        }
    }

    public boolean isFromCache() {
        return false;
    }

    protected void doClear() {

    }

    /**
     * Unknown classes give null, so a subclass that maps a mark to its own class must also
     * construct that class here.
     */
    protected State newStateInstance(Class<? extends State> clz) {
        if (clz == IdleState.class) {
            return new IdleState();
        }
        if (clz == LoadingState.class) {
            return new LoadingState();
        }
        if (clz == LoadedState.class) {
            return new LoadedState();
        }
        if (clz == DestroyedState.class) {
            return new DestroyedState();
        }
        return null;
    }

    /**
     * An unknown mark throws IllegalStateException.
     */
    protected Class<? extends State> map(@StateMark String state) {
        Class<? extends State> c;
        switch (state) {
            case StateMark.IDLE:
                c = IdleState.class;
                break;
            case StateMark.LOADING:
                c = LoadingState.class;
                break;
            case StateMark.LOADED:
                c = LoadedState.class;
                break;
            case StateMark.DESTROYED:
                c = DestroyedState.class;
                break;
            default:
                throw new IllegalStateException();
        }
        return c;
    }

    /**
     * Looks up the cached instance, makes it current and calls onActive while holding the lock;
     * because LoadingState.onActive starts the request, moveTo(LOADING) launches the load before
     * it returns.
     */
    private <T extends State> T moveTo(@StateMark String state) {
        final Class<? extends State> clz = map(state);
        synchronized (mStates) {
            mCur = this.mStates.get(clz);
            mCur.onActive();
            //noinspection unchecked
            return (T) mCur;
        }
    }

    public String getState() {
        State cur = this.mCur;
        return cur.mStateMark;
    }

    public boolean isState(@StateMark String stateMark) {
        return stateMark.equals(getState());
    }

    /**
     * An ad that arrives outside Loading, for example after a reset or destroy, is destroyed
     * through its matching option so it is not left alive.
     */
    private void onAdLoadedInErrState(State callSite, IAdHelper.IAdItem adItem) {
        LogUtils.v(callSite.mTag, "onAdLoadedInErrState: 异常状态主动销毁广告");
        final Object adObj = adItem.getAdObject();
        final AbsAdOpt opt = findOpt(adObj);
        if (opt != null) {
            opt.destroy(this);
            LogUtils.v(callSite.mTag, "onAdLoadedInErrState: 主动销毁结束");
        } else {
            LogUtils.e(callSite.mTag, "onAdLoadedInErrState: 无找到能够处理", adObj, "的opt，销毁失败");
        }
    }

    private void onAdFailedInErrState(State callSite, int reason) {

    }

    /**
     * Calls initSdk on each kept option in list order.
     */
    public void initSdk() {
        for (AbsAdOpt opt : this.mAdOpts) {
            opt.initSdk(this);
        }
    }

    /**
     * Only Idle overrides prepare, so a second prepare while loading or loaded returns false and
     * starts no second request.
     */
    public boolean prepare() {
        synchronized (mStates) {
            return this.mCur.prepare();
        }
    }

    /**
     * The current state's destroy moves to Destroyed, whose own destroy then releases the ad and
     * the contexts.
     */
    @Override
    public void clear() {
        synchronized (this.mStates) {
            this.mCur.destroy();
        }
    }

    /**
     * The base behaviour rejects prepare and resetIdle and treats load results outside Loading as
     * errors.
     */
    abstract class State {

        final String mStateMark;
        final String mTag;

        State(@StateMark String stateMark) {
            this.mStateMark = stateMark;
            // For example, tag "splash_12345" and mark "Loading" give "splash_12345_Loading".
            this.mTag = AdRequester.this.mTag + "_" + stateMark;
            LogUtils.v(mTag, "State: 创建状态");
        }

        void onActive() {
            LogUtils.v(mTag, "onActive: ");
        }

        boolean prepare() {
            LogUtils.v(mTag, "prepare: ");
            return false;
        }

        /**
         * Checks the mark instead of the subclass, so a result arriving in any state other than
         * Loading gets its ad destroyed.
         */
        void onAdInfoFinish(IAdHelper.IAdItem adItem) {
            if (mStateMark.equals(StateMark.LOADING)) {
                LogUtils.v(mTag, "onAdInfoFinish: 广告返回:", adItem);
            } else {
                LogUtils.w(mTag, "onAdInfoFinish: 警告，广告在异常状态时返回:", adItem);
                onAdLoadedInErrState(this, adItem);
            }
        }

        void onAdFail(int reason) {
            if (mStateMark.equals(StateMark.LOADING)) {
                LogUtils.v(mTag, "onAdFail: 广告失败:", reason);
            } else {
                LogUtils.v(mTag, "onAdFail: 警告，广告在异常状态时失败：", reason);
                onAdFailedInErrState(this, reason);
            }
        }

        boolean resetIdle() {
            LogUtils.v(mTag, "resetIdle: 当前状态无法重置 idle 状态");
            return false;
        }

        /**
         * In a non-destroyed state this moves to Destroyed and runs that state's cleanup; in
         * Destroyed the check skips the move.
         */
        void destroy() {
            LogUtils.v(mTag, "clear: ");
            if (!mStateMark.equals(StateMark.DESTROYED)) {
                AdRequester.this.moveTo(StateMark.DESTROYED).destroy();
            }
        }

        @Override
        public String toString() {
            return this.mTag;
        }
    }

    class IdleState extends State {

        IdleState() {
            super(StateMark.IDLE);
        }

        @Override
        boolean prepare() {
            super.prepare();
            // With no network the requester stays Idle and returns false, so the caller may retry
            // later.
            if (!NetUtil.isNetWorkAvailable(mResContext)) {
                LogUtils.v(mTag, "prepare: 当前网络状态不良，放弃加载");
                return false;
            }
            // The move runs LoadingState.onActive, which launches the loader before prepare
            // returns true.
            moveTo(StateMark.LOADING);
            return true;
        }

    }

    class LoadingState extends State {

        LoadingState() {
            super(StateMark.LOADING);
        }

        @Override
        void onActive() {
            super.onActive();
            LogUtils.v(mTag, "onActive: 开始加载广告");
            IAdHelper adHelper = AdHelper.getInstance(mResContext);
            IAdHelper.IAdLoader adLoader = adHelper.newAdLoader();

            // A set removes duplicates when several options request the same ad type.
            Set<AdType> loadAdTypes = new HashSet<>();
            for (AbsAdOpt adOpt : mAdOpts) {
                // An option whose prepare throws adds no ad types, but it stays in mAdOpts and can
                // still be matched by findOpt later.
                try {
                    LogUtils.v(mTag, "onActive: 检查广告可用性：", adOpt.getTag());
                    //noinspection unchecked
                    adOpt.prepare(AdRequester.this, adLoader);
                    Collections.addAll(loadAdTypes, adOpt.getAdTypes());
                } catch (Throwable e) {
                    LogUtils.v(mTag, "onActive: 尝试添加adOpt:", adOpt.getTag(), "时发生异常，移除本广告类型加载:" + e);
                }
            }

            adLoader.setContext(mResContext);
            adLoader.setAdId(mAdId);
            adLoader.setAdTypes(loadAdTypes.toArray(new AdType[loadAdTypes.size()]));

            // The start time feeds the load-duration log and getStartLoadTimestamp.
            mStartLoadTimestamp = System.currentTimeMillis();
            launchLoader(adLoader);
            LogUtils.v(mTag, "onActive: 开始请求广告");
            Statistics.uploadAdRequest(getResContext(), getAdId());
        }

        @Override
        void onAdInfoFinish(IAdHelper.IAdItem adItem) {
            super.onAdInfoFinish(adItem);
            final Object adObject = adItem.getAdObject();
            // For example, a start at 1000 and a result at 1350 give 350 ms.
            long loadMs = System.currentTimeMillis() - mStartLoadTimestamp;
            LogUtils.v(mTag, "onAdInfoFinish: 加载到的广告对象=" + adObject);
            LogUtils.v(mTag, "onAdInfoFinish: 加载耗时毫秒数：" + loadMs);

            AbsAdOpt opt = findOpt(adObject);
            // Code -1 means no option recognises the object and -2 means the matching option
            // rejects it; both go through onAdFail on this state, which returns to Idle.
            if (opt == null) {
                LogUtils.v(mTag, "onAdInfoFinish: 加载结束时无法找到可以匹配的 opt，判定为加载失败");
                onAdFail(-1);
            } else {
                if (!opt.canUse(adObject, AdRequester.this)) {
                    LogUtils.v(mTag, "onAdInfoFinish: 成功获取到匹配的 opt，但是无法使用本广告");
                    opt.destroy(AdRequester.this);
                    onAdFail(-2);
                } else {
                    LogUtils.v(mTag, "onAdInfoFinish: 匹配 opt:" + opt.getTag() + ", 类路径：" + opt);

                    // The fields are set before the move to Loaded, so the onAdLoaded hook and the
                    // listeners see the loaded ad.
                    mAdObj = adObject;
                    mAdItem = adItem;
                    mHandledOpt = opt;
                    mLoadedTimestamp = System.currentTimeMillis();

                    LogUtils.v(mTag, "onAdInfoFinish-> 加载到adObject" + adObject);
                    // The state changes before the hook and listeners run, so a listener that
                    // calls resetIdle acts on the Loaded state.
                    moveTo(StateMark.LOADED);
                    AdRequester.this.onAdLoaded();
                    mCallback.onAdLoaded(AdRequester.this);
                }
            }
        }

        @Override
        void onAdFail(int reason) {
            super.onAdFail(reason);
            // Returning to Idle before notifying lets a failure listener call prepare to retry at
            // once.
            moveTo(StateMark.IDLE);
            AdRequester.this.mCallback.onAdFailed(AdRequester.this);
        }
    }

    class LoadedState extends State {

        LoadedState() {
            super(StateMark.LOADED);
        }

        @Override
        void onActive() {
            super.onActive();
        }

        @Override
        boolean resetIdle() {
            LogUtils.v(mTag, "resetIdle: 执行reset销毁");
            // The option is destroyed only when both the option and the ad are set; a failure is
            // logged so the reset still finishes.
            if (mHandledOpt != null && mAdObj != null) {
                try {
                    mHandledOpt.destroy(AdRequester.this);
                } catch (Throwable e) {
                    LogUtils.v(mTag, "resetIdle: 执行reset销毁时发生异常");
                }
            }
            // 执行销毁
            mCallback.clear();
            doClear();
            // 置空资源
            mAdObj = null;
            mAdItem = null;
            mHandledOpt = null;
            // Zeroed timestamps make the getters report 0, as on a new requester.
            mStartLoadTimestamp = 0;
            mLoadedTimestamp = 0;
            // Back in Idle, prepare can start a fresh load on the same requester, and the reset
            // callback then runs.
            moveTo(StateMark.IDLE);
            SimpleCallback.call(mResetCallback, AdRequester.this);
            return true;
        }
    }

    class DestroyedState extends State {

        DestroyedState() {
            super(StateMark.DESTROYED);
        }

        @Override
        void destroy() {
            // The base destroy only logs here, because the mark is already DESTROYED, so the move
            // is not repeated.
            super.destroy();

            LogUtils.v(mTag, "clear: 执行销毁");
            if (mHandledOpt != null && mAdObj != null) {
                try {
                    //noinspection unchecked
                    mHandledOpt.destroy(AdRequester.this);
                } catch (Throwable e) {
                    LogUtils.v(mTag, "clear: 执行销毁时发生异常");
                }
            }

            mCallback.clear();

            // After this the requester keeps no Activity or resource context, and getActivity and
            // getResContext return null.
            mActivity = null;
            mResContext = null;

            doClear();
        }
    }

    public AdRequester setAdLauncher(IAdLauncher adLauncher) {
        this.mAdLauncher = adLauncher;
        return this;
    }

    /**
     * Makes sure the statistics SDK is ready before the launcher starts the request.
     */
    protected void launchLoader(IAdHelper.IAdLoader adLoader) {
        LuckyDogCore.getInstance(mResContext).ensureStatisticSdk();
        this.mAdLauncher.launch(adLoader, this);
    }

    public void forceVideoFinished() {
        this.mCallback.forceVideoFinished();
    }

    public AdRequester addCallback(Callback callback) {
        this.mCallback.add(callback);
        return this;
    }

    public boolean hasCallback(Callback callback) {
        return this.mCallback.contain(callback);
    }

    @Override
    public void onAdInfoFinish(boolean isCacheAd, IAdHelper.IAdItem adItem) {
        super.onAdInfoFinish(isCacheAd, adItem);

        synchronized (this.mStates) {
            this.mCur.onAdInfoFinish(adItem);
        }
    }

    @Override
    public void onAdFail(int fail) {
        super.onAdFail(fail);

        synchronized (this.mStates) {
            this.mCur.onAdFail(fail);
        }
    }

    @Override
    public void onAdShowed(Object adObj) {
        super.onAdShowed(adObj);
        mCallback.onAdShown(this);
    }

    @Override
    public void onAdClosed(Object adObj) {
        super.onAdClosed(adObj);
        mCallback.onAdClosed(this);
    }

    @Override
    public void onVideoPlayFinish(Object adObj) {
        super.onVideoPlayFinish(adObj);
        mCallback.onAdVideoFinished(this);
    }

    /**
     * The click is uploaded to statistics before listeners are told.
     */
    @Override
    public void onAdClicked(Object adObj) {
        super.onAdClicked(adObj);
        uploadAdClicked();
        mCallback.onAdClicked(this);
    }

    /**
     * Reads mAdItem once into a local; if no ad is loaded it only logs a warning, and upload
     * errors are logged without being rethrown.
     */
    public void uploadAdShow() {
        final IAdHelper.IAdItem bean = mAdItem;
        if (bean != null) {
            try {
                AdHelper.getInstance(mResContext).uploadAdShow(mResContext, bean);
                LogUtils.v(mTag, "uploadAdShow: 上传广告展示结束");
            } catch (Throwable e) {
                LogUtils.v(mTag, "uploadAdShow: 上传广告展示发生异常", e);
            }
        } else {
            LogUtils.w(mTag, "uploadAdShow: 调用上传广告展示统计，但是广告还未加载好");
        }
    }

    public void uploadAdClicked() {
        final IAdHelper.IAdItem bean = mAdItem;
        if (bean != null) {
            try {
                AdHelper.getInstance(mResContext).uploadAdClick(mResContext, bean);
                LogUtils.v(mTag, "uploadAdClicked: 上传广告点击结束");
            } catch (Throwable e) {
                LogUtils.v(mTag, "uploadAdClicked: 上传广告点击发生异常", e);
            }
        } else {
            LogUtils.w(mTag, "uploadAdClicked: 调用上传广告点击统计，但是广告还未加载好");
        }
    }

    public AdRequester setLabel(Object label) {
        this.mLabel = label;
        return this;
    }

    public Object getLabel() {
        return mLabel;
    }

    /**
     * Receives the configured loader and the requester; the default implementation calls load with
     * the requester as the callback.
     */
    public interface IAdLauncher {

        void launch(IAdHelper.IAdLoader adLoader, AdRequester requester);
    }

    /**
     * Source-retained string constants naming the states; each value is also appended to its
     * state's log tag.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StateMark {

        String IDLE = "Idle";
        String LOADING = "Loading";
        String LOADED = "Loaded";
        String DESTROYED = "Destroyed";
    }


    /**
     * Every method is a no-op, so a listener overrides only the events it needs.
     */
    public abstract static class Callback {

        public void onAdShown(AdRequester adRequester) {

        }

        public void onAdFailed(AdRequester adRequester) {

        }

        public void onAdLoaded(AdRequester adRequester) {

        }

        public void onAdClicked(AdRequester adRequester) {

        }

        public void onAdClosed(AdRequester adRequester) {

        }

        public void onAdVideoFinished(AdRequester adRequester) {

        }
    }
}
