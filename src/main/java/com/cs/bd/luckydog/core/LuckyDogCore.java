/*
 * Implements the SDK as a process-wide singleton bound to the host Application, and gates every
 * public entry point on a setup flag. setup configures the environment, statistics and ad SDKs,
 * saved parameters, AB data and the ad pool, then registers activity listeners once. Screen
 * launchers start their activities only after setup; before it they just call prepare, which asks
 * the raffle and custom-event requesters to load. The slot check runs an ordered chain of tests
 * and returns a DISABLE possibility carrying the reason of the first test that fails. The
 * listener-based methods wrap the blocking ones in a Task.
 */
package com.cs.bd.luckydog.core;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.luckydog.core.activity.cashout.CashOutActivity;
import com.cs.bd.luckydog.core.activity.detail.DetailActivity;
import com.cs.bd.luckydog.core.activity.giftcard.GiftCardActivity;
import com.cs.bd.luckydog.core.activity.slot.SlotActivity;
import com.cs.bd.luckydog.core.activity.slot.strategy.SlotViewStrategies;
import com.cs.bd.luckydog.core.ad.Ads;
import com.cs.bd.luckydog.core.helper.ActivityLifeReceiver;
import com.cs.bd.luckydog.core.helper.SlotHelper;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.helper.event.CustomEventHelper;
import com.cs.bd.luckydog.core.helper.event.CustomEventResult;
import com.cs.bd.luckydog.core.http.api.CurrencyAction;
import com.cs.bd.luckydog.core.http.api.UserInfoActionV2;
import com.cs.bd.luckydog.core.http.bean.Currency;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.http.bean.WinAward;
import com.cs.bd.luckydog.core.lib.AdHelper;
import com.cs.bd.luckydog.core.lib.EnvHelper;
import com.cs.bd.luckydog.core.lib.StatisticHelper;
import com.cs.bd.luckydog.core.util.ActivityListenerImpl;
import com.cs.bd.luckydog.core.util.ContextUtil;
import com.cs.bd.luckydog.core.util.DataUtil;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.Utils;
import com.cs.bd.luckydog.core.util.task.CoreTask;
import com.cs.bd.luckydog.core.util.task.Task;

import java.util.concurrent.Callable;

public class LuckyDogCore implements ILuckyDogSdk {

    public static final String TAG = "LuckyDogCore";

    private static volatile LuckyDogCore instance = null;

    /**
     * Double-checked locking on the volatile field, so only the first successful call's context is
     * used and later contexts are ignored. If the host context does not resolve to an Application,
     * the call throws and instance stays null, so the next call tries again.
     */
    public static LuckyDogCore getInstance(Context context) {
        if (instance == null) {
            synchronized (LuckyDogCore.class) {
                if (instance == null) {
                    // Taking the application context keeps the singleton from holding on to an
                    // Activity.
                    context = context.getApplicationContext();
                    Context rawContext = ContextUtil.getHostContext(context);
                    Application app = null;
                    if (rawContext != null) {
                        rawContext = rawContext.getApplicationContext();
                    }
                    if (rawContext instanceof Application) {
                        app = (Application) rawContext;
                    }
                    if (app == null) {
                        throw new IllegalStateException("Unable to get Application from " + context);
                    }
                    instance = new LuckyDogCore(app, context);
                }
            }
        }
        return instance;
    }

    /**
     * mApp is the host's Application and is used for environment setup and lifecycle registration;
     * mHostContext is the caller's application context and is used for configs, helpers and
     * starting activities.
     */
    final Application mApp;
    final Context mHostContext;
    /**
     * Allows helper initialization to run once even while the statistics SDK reports itself
     * unavailable. After that first run, it repeats only while the SDK reports itself available.
     */
    private volatile boolean mOnceHelpInit;
    private volatile boolean mIsFromInfoFlow;
    /** Set by setup; EnvHelper alone can't tell, since LuckyDogSdk also sets it in a shared process. */
    private volatile boolean mSetup;
    /**
     * Registered at most once, in setup. Because setup is synchronized, two concurrent setups
     * cannot both see null and register twice.
     */
    private volatile ActivityListenerImpl mActivityListener;

    private LuckyDogCore(Application app, Context hostContext) {
        mApp = app;
        mHostContext = hostContext;
        DrawUtils.resetDensity(hostContext);
    }

    /**
     * Order matters. isFirstInit must be read before EnvHelper.setup, because isSetup turns
     * true right after it. prepare must come after EnvHelper.setup, or it only logs.
     */
    @Override
    public synchronized void setup(@NonNull Params params) {
        LogUtils.setEnable(params.isLogEnable());
        boolean isFirstInit = !isSetup();
        ensureStatisticSdk(params);
        LogUtils.d(TAG, "setup: 初始化参数：", params);
        // 保存环境变量
        EnvHelper.getInstance().setup(mApp, mHostContext, params);
        mSetup = true;
        // 保存初始化参数
        Configs.getInstance(mHostContext).getCtrlConfig().saveInitParams(params);
        Configs.getInstance(mHostContext).getCtrlConfig().getFirstSetupClientVersion();
        // 获取服务端时间
        prepare();
        // 获取 AB 实验数据
        Configs.getInstance(mHostContext).getAbConfig().prepare(!isFirstInit);
        // 同步可用的广告数据
        Ads.getAdPool(mHostContext).prepareAll();
        // 注册各个 Activity 场景的监听
        if (mActivityListener == null) {
            LogUtils.d(TAG, "setup: LuckySdkCore注册Activity监听");
            mActivityListener = ActivityLifeReceiver.inject(mApp, false);
        }
    }

    /**
     * Public re-entry that reuses the params EnvHelper already holds. It does nothing when no
     * setup has stored any.
     */
    public void ensureStatisticSdk() {
        Params params = EnvHelper.getInstance().getParams();
        if (params != null) {
            ensureStatisticSdk(params);
        }
    }

    private void ensureStatisticSdk(Params params) {
        // 在 params 传入辅助初始化的情况下
        boolean hasHelpInit = StatisticHelper.getInstance(mHostContext).isAvailable(mHostContext);
        // Worked example with help init on: first call, SDK unavailable, flag false, so it runs.
        // Second call, SDK still unavailable, flag true, so it is skipped. Any call with the SDK
        // available runs again.
        if (params.isHelpInit() && (hasHelpInit || !mOnceHelpInit)) {
            mOnceHelpInit = true;
            // 辅助初始化统计 SDK
            LogUtils.d(TAG, "ensureStatisticSdk: 辅助初始化统计 SDK 和广告 SDK=======================================");
            LogUtils.d(TAG, "ensureStatisticSdk: 辅助初始化统计 SDK 和广告 SDK=======================================");
            LogUtils.d(TAG, "ensureStatisticSdk: 辅助初始化统计 SDK 和广告 SDK=======================================");
            StatisticHelper.getInstance(mHostContext).autoInit(params);
            ensureAdSdk(params);
        }
    }

    /**
     * Tries up to three times: twice right away, then once more posted to the main thread after
     * 1000 ms. Every failure is only logged, so setup never fails because of the ad SDK.
     */
    private void ensureAdSdk(final Params params) {
        try {
            AdHelper.getInstance(mHostContext).autoInit(params);
        } catch (Throwable e) {
            LogUtils.e(TAG, "ensureAdSdk: 尝试自动初始化广告SDK发生异常，进行二次初始化", e);
            try {
                AdHelper.getInstance(mHostContext).autoInit(params);
            } catch (Throwable e1) {
                LogUtils.e(TAG, "ensureAdSdk: 二次初始化广告SDK发生异常，进行延迟初始化", e1);
                CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AdHelper.getInstance(mHostContext).autoInit(params);
                        } catch (Throwable e) {
                            LogUtils.e(TAG, "ensureAdSdk: 延迟初始化广告SDK依然异常，终止广告sdk初始化尝试", e);
                        }
                    }
                }, 1000L);
            }
        }
    }

    /**
     * The first EnvHelper.setup with null params lets Configs be read before any real params are
     * known. Params saved by an earlier setup then drive a full setup. It returns false when
     * nothing was saved, and returns true without doing anything when already set up.
     */
    public boolean tryAutoSetup() {
        if (!isSetup()) {
            LogUtils.d(TAG, "tryAutoSetup: 尝试自动初始化礼品卡SDK");
            EnvHelper.getInstance().setup(mApp, mHostContext, null);
            Params params = Configs.getInstance(mHostContext).getCtrlConfig().getSavedInitParams();
            if (params != null) {
                EnvHelper.getInstance().setup(mApp, mHostContext, params);
                setup(params);
                LogUtils.d(TAG, "tryAutoSetup: 存在已保存初始化参数，自动初始化成功：", params);
            } else {
                LogUtils.d(TAG, "tryAutoSetup: 不存在已保存的初始化参数，判定为自动初始化失败");
            }
        }
        return isSetup();
    }

    @Override
    public boolean isSetup() {
        return mSetup;
    }

    /**
     * Readiness is the same flag as setup, so every isReady guard behaves like an isSetup guard.
     */
    @Override
    public boolean isReady() {
        return isSetup();
    }

    @Override
    public void prepare() {
        if (isSetup()) {
            // Both loads pass a null listener, so their results go only into the helpers' caches,
            // which getSlotPossibilitySync and launchEventSync read later.
            SlotHelper.getInstance(mHostContext).get().getOrLoad(null);
            CustomEventHelper.getInstance(mHostContext).getRequester().getOrLoad(null);
        } else {
            LogUtils.d(TAG, "prepare: 尝试获取服务器时间但是此时 SDK 还未初始化");
        }
    }

    @Override
    public void showSlot(@NonNull SlotPossibility slotPossibility) {
        if (isReady()) {
            LogUtils.d(TAG, "showSlot: 调用了 showSlot 接口");
            if (!slotPossibility.isAvailable()) {
                throw new IllegalStateException(slotPossibility + " is not available");
            }
            SlotActivity.startActivity(mHostContext, slotPossibility);
        } else {
            LogUtils.d(TAG, "showSlot: 尝试展示老虎机对话框，但是此时未获取到服务器时间");
            prepare();
        }
    }

    @Override
    public void openDetail() {
        if (isReady()) {
            LogUtils.d(TAG, "openDetail: 调用了 openDetail 接口");
            DetailActivity.startActivity(mHostContext);
        } else {
            LogUtils.d(TAG, "openDetail: 尝试展示详情页，但是此时未获取到服务器时间");
            prepare();
        }
    }

    @Override
    public void openCashOut() {
        if (isReady()) {
            LogUtils.d(TAG, "openCashOut: 调用了 openCashOut 接口");
            CashOutActivity.startActivity(mHostContext);
        } else {
            LogUtils.d(TAG, "openCashOut: 尝试展示提现页，但是此时未获取到服务器时间");
            prepare();
        }
    }

    @Override
    public void openGiftCard() {
        if (isReady()) {
            LogUtils.d(TAG, "openGiftCard: 调用了 openGiftCard 接口");
            GiftCardActivity.startActivity(mHostContext);
        } else {
            LogUtils.d(TAG, "openGiftCard: 尝试展示购物卡页，但是此时未获取到服务器时间");
            prepare();
        }
    }

    @NonNull
    @Override
    public UserInfoV2 getCreditsSync() throws Exception {
        // Network or parsing exceptions from the action propagate to the caller; only the
        // not-set-up case produces an IllegalStateException.
        if (isSetup()) {
            UserInfoActionV2 creditsActionV2 = new UserInfoActionV2();
            return creditsActionV2.proceed();
        }
        throw new IllegalStateException("当前 SDK 未初始化，无法返回数据");
    }

    /**
     * For the "client_sdk" integration prefix, the ad pool is queried on the main thread and this
     * thread waits for the answer. The one-element array lets the anonymous Callable hand the
     * value back. For any other prefix, the pool is queried on the calling thread.
     */
    private boolean hasCachedAd() throws Throwable {
        boolean hasCachedAd;
        if (!"client_sdk".equals(EnvHelper.getInstance().getIntegrationPrefix())) {
            LogUtils.d(TAG, "hasCachedAd: 当前并非客户端SDK接入，直接同步处理");
            hasCachedAd = Ads.getAdPool(mHostContext).hasAnyLoaded();
        } else {
            final boolean[] holder = new boolean[1];
            Utils.runInMainThreadSync(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    LogUtils.d(TAG, "call: 在主线程中执行hasAnyLoaded");
                    holder[0] = Ads.getAdPool(mHostContext).hasAnyLoaded();
                    LogUtils.d(TAG, "call: 主线程中执行结果=" + holder[0]);
                    return holder[0];
                }
            });
            LogUtils.d(TAG, "getSlotPossibilitySync: 获取当前是否缓存广告结束，hasCachedAd=", holder[0]);
            hasCachedAd = holder[0];
        }
        return hasCachedAd;
    }

    @Override
    public SlotPossibility getSlotPossibilitySync(int slotScene) {

        SlotPossibility slotPossibility;

        // Checks run in a fixed order, and the first one that fails decides the Msg. Every failure
        // returns the DISABLE strategy for the same scene.
        if (!isSetup()) {
            return new SlotPossibility(slotScene, SlotViewStrategies.DISABLE, SlotPossibility.Msg.NOT_SETUP);
        }

        if (!isReady()) {
            return new SlotPossibility(slotScene, SlotViewStrategies.DISABLE, SlotPossibility.Msg.SERVER_TIME_REQUIRED);
        }

        // 0.检查本地是否强制修改展示策略
        int manualSlotStrategy = DataUtil.parseInt(BuildConfig.FORCE_SLOT_STRATEGY, -1);
        if (manualSlotStrategy >= 0) {
            LogUtils.d(TAG, "getSlotPossibilitySync: 本地配置生效，强制设置 Slot strategy 为 ", manualSlotStrategy);
        } else {
            manualSlotStrategy = Configs.getInstance(mHostContext).getAbConfig().getProperties().getSlotStyle(slotScene);
        }

        // 1.检查场景是否开启 ab 实验
        SlotViewStrategies slotStrategies = SlotViewStrategies.getSlotStrategy(manualSlotStrategy);
        if (!slotStrategies.isAvailable()) {
            LogUtils.d(TAG, "startActivity: 场景：", slotScene, "已经被 Ab 禁用，无法展示");
            return new SlotPossibility(slotScene, SlotViewStrategies.DISABLE, SlotPossibility.Msg.AB_FORBIDDEN);
        }

        // With no cached raffle or no first event, a load is started with no listener, so a later
        // call can pass this step.
        RaffleResp raffleResp = SlotHelper.getInstance(mHostContext).get().get();
        Event lotteryEvent = raffleResp != null ? raffleResp.getFirstEvent() : null;
        // 2.检查节点是否已经缓存了新的抽奖配置
        if (raffleResp == null || lotteryEvent == null) {
            LogUtils.d(TAG, "getSlotPossibilitySync: 还未成功请求到服务器的老虎机id");
            SlotHelper.getInstance(mHostContext).get().getOrLoad(null);
            return new SlotPossibility(slotScene, SlotViewStrategies.DISABLE, SlotPossibility.Msg.SLOT_REQUEST_NOT_SUCCESSFULLY);
        }

        // 3.判断 RaffleResp 是否支持 Slot，并且第一个位置支持 Slot
        if (!raffleResp.isSupport() || !raffleResp.getFirstAward().isSupportSlot()) {
            LogUtils.d(TAG, "getSlotPossibilitySync: 成功请求到老虎机抽奖数据，但是本地SDK不支持该数据:" + raffleResp);
            return new SlotPossibility(slotScene, SlotViewStrategies.DISABLE, SlotPossibility.Msg.SLOT_RAFFLE_RESULT_NOT_SUPPORTED);
        } else {
            WinAward firstAward = raffleResp.getFirstAward();
            Integer lotteryId = firstAward != null ? firstAward.getLottery_id() : null;
            if (lotteryId == null) {
                return new SlotPossibility(slotScene, SlotViewStrategies.DISABLE, SlotPossibility.Msg.SLOT_RAFFLE_RESULT_NOT_SUPPORTED);
            }

            // 4.检验该场景每天是否已经达到展示的上限
            long timestamp = raffleResp.mapNowTimestamp();
            Pair<Long, Integer> eventRecord = Configs.getInstance(mHostContext)
                    .getEarnConfig()
                    .getEventRecord(timestamp, lotteryId);
            int hasReceivedSlotToday = eventRecord != null ? eventRecord.second : 0;
            int limitation = lotteryEvent.getCountLimitation();
            if (hasReceivedSlotToday >= limitation) {
                return new SlotPossibility(slotScene, SlotViewStrategies.DISABLE, SlotPossibility.Msg.SLOT_COUNT_OUT);
            }

            // 5.需要先看广告再发奖励的展示形式
            if (slotStrategies.isRewardAfterAd()) {
                try {

                    boolean needAd = slotStrategies.needShowAd(mHostContext, hasReceivedSlotToday);
                    boolean hasAnyCached = hasCachedAd();
                    if (needAd && !hasAnyCached) {
                        LogUtils.d(TAG, "getSlotPossibilitySync: AB需要广告，但是此时并没有广告缓存，禁用场景");
                        return new SlotPossibility(slotScene, SlotViewStrategies.DISABLE, SlotPossibility.Msg.AD_REQUIRED);
                    }
                } catch (Throwable e) {
                    // 防空保护
                    LogUtils.d(TAG, "getSlotPossibilitySync: 发生异常", e);
                    return new SlotPossibility(slotScene, SlotViewStrategies.DISABLE, SlotPossibility.Msg.ERR_UNKNOWN);
                }
            }

            // 判定通过，返回结果
            slotPossibility = new SlotPossibility(slotScene, slotStrategies, SlotPossibility.Msg.ALL_GREEN).setBean(raffleResp);

        }

        return slotPossibility;
    }

    @Override
    public void getSlotPossibility(final int scene, CoreTask.OnTaskListener<SlotPossibility> listener) {
        // Runs the same chain through a Task and hands its SlotPossibility result to the listener.
        new Task<Void, SlotPossibility>() {
            @Override
            public SlotPossibility exec(Void carrier) throws Exception {
                return getSlotPossibilitySync(scene);
            }
        }.task().addListener(listener).exec();
    }

    @Override
    public CustomEventResult launchEventSync(int eventSequence) {
        // Returns a NOT_SETUP result instead of throwing, so callers can always inspect the Msg.
        if (isSetup() && isReady()) {
            return CustomEventHelper.getInstance(mHostContext).launchSync(eventSequence);
        }
        return new CustomEventResult(eventSequence, CustomEventResult.Msg.NOT_SETUP, null);
    }

    @Override
    public void launchEvent(final int eventSequence, CoreTask.OnTaskListener<CustomEventResult> callback) {
        // The Task delivers launchEventSync's result to the callback; that result is NOT_SETUP
        // when setup has not run.
        new Task<Void, CustomEventResult>() {
            @Override
            public CustomEventResult exec(Void carrier) {
                return launchEventSync(eventSequence);
            }
        }.task().addListener(callback).exec();
    }

    @Override
    public void setFromInfoFlow(boolean isFromInfoFlow) {
        // The flag is only stored here; getFromInfoFlow is how it is read back.
        mIsFromInfoFlow = isFromInfoFlow;
    }

    public boolean getFromInfoFlow() {
        return mIsFromInfoFlow;
    }

    @NonNull
    @Override
    public Currency getCurrencySync() throws Exception {
        // Same contract as getCreditsSync: an IllegalStateException before setup, otherwise
        // whatever CurrencyAction.proceed returns or throws.
        if (isSetup()) {
            return new CurrencyAction().proceed();
        }
        throw new IllegalStateException("当前 SDK 未初始化，无法返回数据");
    }
}
