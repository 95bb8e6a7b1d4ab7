/*
 * Hosts the lucky-dog core in its own Service. Other components either start it with a command
 * Intent built by newIntent or send, or bind to it for synchronous queries. Each start first runs
 * processSetup, which sets up LuckyDogCore from Params carried in the Intent or, failing that,
 * from saved configuration, and then dispatches the Cmd to the matching core call. Params and
 * SlotPossibility travel as strings from their toString and are rebuilt with their from methods.
 * The binder methods also return core results as strings, and two of them return null when the
 * core call throws.
 */
package com.cs.bd.luckydog.core.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.Params;
import com.cs.bd.luckydog.core.SlotPossibility;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.bean.Currency;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.lib.EnvHelper;
import com.cs.bd.luckydog.core.util.FixHelper;
import com.cs.bd.luckydog.core.util.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LuckyDogService extends Service {
    public static final String TAG = "LuckyDogService";

    /**
     * Extra keys are prefixed with canonical class names so they stay distinct from other extras
     * in the same Intent.
     */
    private static final String KEY_CMD = LuckyDogService.class.getCanonicalName() + ".CMD";
    private static final String KEY_PARAMS = Params.class.getCanonicalName();
    private static final String KEY_SLOT_POSSIBILITY = SlotPossibility.class.getCanonicalName();
    private static final String KEY_IS_FROM_INFO_FLOW = LuckyDogService.class.getCanonicalName() + ".IS_FROM_INFO_FLOW";

    /**
     * Every binder method calls the LuckyDogCore singleton on this service's context, so binder
     * calls share state with commands delivered through onStartCommand.
     */
    private final InterBinder.Stub mStub = new InterBinder.Stub() {
        @Override
        public boolean isSetup() throws RemoteException {
            return LuckyDogCore.getInstance(LuckyDogService.this).isSetup();
        }

        @Override
        public boolean isReady() throws RemoteException {
            return LuckyDogCore.getInstance(LuckyDogService.this).isReady();
        }

        @Override
        public String getCreditsSync() throws RemoteException {
            UserInfoV2 creditsSync = null;
            try {
                creditsSync = LuckyDogCore.getInstance(LuckyDogService.this).getCreditsSync();
            } catch (Throwable e) {
                LogUtils.d(TAG, "getCreditsSync: ", e);
            }
            // Any Throwable from the core is logged at debug level and turned into a null return,
            // so a failure and a null result both reach the client as null.
            return creditsSync != null ? creditsSync.toString() : null;
        }

        @Override
        public String getSlotPossibilitySync(int scene) throws RemoteException {
            // Unlike the credits and currency calls, this method and launchEventSync have no
            // try/catch, so an exception from the core leaves the binder method.
            return LuckyDogCore.getInstance(LuckyDogService.this).getSlotPossibilitySync(scene).toString();
        }

        @Override
        public String launchEventSync(int eventSequence) throws RemoteException {
            return LuckyDogCore.getInstance(LuckyDogService.this)
                    .launchEventSync(eventSequence).toString();
        }

        @Override
        public String getCurrencySync() throws RemoteException {
            Currency currency = null;
            try {
                currency = LuckyDogCore.getInstance(LuckyDogService.this).getCurrencySync();
            } catch (Throwable e) {
                LogUtils.d(TAG, "getCurrencySync: ", e);
            }
            return currency != null ? currency.toString() : null;
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mStub;
    }

    /**
     * A null Params or SlotPossibility is left out of the Intent. For Params, processSetup then
     * decides whether saved configuration is used instead.
     */
    public static Intent newIntent(Context context,
                                   @Cmd int cmd,
                                   @Nullable Params params,
                                   @Nullable SlotPossibility slotPossibility) {

        Intent intent = new Intent(context, LuckyDogService.class);
        intent.putExtra(KEY_CMD, cmd);
        if (params != null) {
            intent.putExtra(KEY_PARAMS, params.toString());
        }
        if (slotPossibility != null) {
            intent.putExtra(KEY_SLOT_POSSIBILITY, slotPossibility.toString());
        }

        return intent;
    }

    public static Intent newIntent(Context context,
                                   @Cmd int cmd,
                                   @Nullable Params params,
                                   @Nullable SlotPossibility slotPossibility, boolean isFromInfoFlow) {

        Intent intent = new Intent(context, LuckyDogService.class);
        intent.putExtra(KEY_CMD, cmd);
        if (params != null) {
            intent.putExtra(KEY_PARAMS, params.toString());
        }
        if (slotPossibility != null) {
            intent.putExtra(KEY_SLOT_POSSIBILITY, slotPossibility.toString());
        }
        // The flag is always written here. The four-argument variant leaves it out, and the reader
        // then defaults to false.
        intent.putExtra(KEY_IS_FROM_INFO_FLOW, isFromInfoFlow);

        return intent;
    }

    /**
     * 启动礼品卡服务
     */
    public static boolean send(Context context,
                               @Cmd int cmd,
                               @Nullable Params params,
                               @Nullable SlotPossibility slotPossibility) {

        Intent intent = newIntent(context, cmd, params, slotPossibility);

        boolean result;
        try {
            // Returns false instead of throwing when startService fails; the command is not
            // retried.
            context.startService(intent);
            result = true;
        } catch (Throwable e) {
            result = false;
            LogUtils.d(TAG, "send: 启动服务的时候抛出异常", e);
        }

        return result;
    }

    /**
     * 启动礼品卡服务
     */
    public static boolean send(Context context,
                               @Cmd int cmd,
                               @Nullable Params params,
                               @Nullable SlotPossibility slotPossibility, boolean isFromInfoFlow) {

        Intent intent = newIntent(context, cmd, params, slotPossibility, isFromInfoFlow);

        boolean result;
        try {
            context.startService(intent);
            result = true;
        } catch (Throwable e) {
            result = false;
            LogUtils.d(TAG, "send: 启动服务的时候抛出异常", e);
        }

        return result;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtils.d(TAG, "onCreate: 礼品卡服务进程启动");

        // 解决多进程 WebView 兼容性问题
        FixHelper.fixMultiProcessWebView(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Setup runs before the switch on every start, including UNKNOWN commands, so any start
        // Intent that carries Params can initialise the core.
        processSetup(intent);

        // A null Intent maps to UNKNOWN, which matches no case, so only processSetup runs.
        int cmd = intent != null ? intent.getIntExtra(KEY_CMD, Cmd.UNKNOWN) : Cmd.UNKNOWN;
        final boolean isFromInfoFlow = intent != null && intent.getBooleanExtra(KEY_IS_FROM_INFO_FLOW, false);

        LogUtils.d(TAG, "onStartCommand: " + "接收到命令：", cmd,
                "， 当前初始化状态为：", LuckyDogCore.getInstance(this).isSetup());

        switch (cmd) {
            case Cmd.PREPARE:
                LuckyDogCore.getInstance(this).prepare();
                break;
            case Cmd.SHOW_SLOT:
                // 显示摇一摇界面
                SlotPossibility slotPossibility = processSlotPossible(intent);
                // A missing SlotPossibility, or one that parses to null, skips showSlot and is
                // only logged.
                if (slotPossibility != null) {
                    LuckyDogCore.getInstance(this).showSlot(slotPossibility);
                } else {
                    LogUtils.d(TAG, "onStartCommand: 传入的 slotPossibility 为null");
                }
                break;
            case Cmd.OPEN_CASH_OUT:
                // 打开提现
                LuckyDogCore.getInstance(this).openCashOut();
                break;
            case Cmd.OPEN_DETAIL:
                // 打开详情
                LuckyDogCore.getInstance(this).openDetail();
                break;
            case Cmd.OPEN_GIFT_CARD:
                // 打开礼品卡
                LuckyDogCore.getInstance(this).openGiftCard();
                break;
            // The flag is read only for this command; an Intent built without it yields false.
            case Cmd.SET_FROM_INFO_FLOW:
                LuckyDogCore.getInstance(this).setFromInfoFlow(isFromInfoFlow);
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Params from the Intent take priority. An absent or empty extra falls back to the saved init
     * params, but only while EnvHelper is not ready. Setup runs only if the core is not yet set
     * up, so Params passed later are parsed but ignored. For example, a second send with different
     * Params after setup leaves the first configuration in place.
     */
    private void processSetup(@Nullable Intent intent) {
        String paramsJson = intent != null ? intent.getStringExtra(KEY_PARAMS) : null;
        Params params = !TextUtils.isEmpty(paramsJson) ? Params.from(paramsJson) : null;

        //优先使用传入的 Params 初始化
        if (params != null) {
            LogUtils.d(TAG, "processSetup: 成功解析Params参数");
        } else {
            // 解析失败，尝试先从已有配置中读取
            if (!EnvHelper.getInstance().isReady()) {
                LogUtils.d(TAG, "processSetup: 解析Params参数失败，读取已保存的配置");
                // If EnvHelper is ready and no Params came in, params stays null and no setup is
                // attempted.
                params = Configs.getInstance(LuckyDogService.this).getCtrlConfig().getSavedInitParams();
            }
        }

        // 执行初始化
        if (params != null && !LuckyDogCore.getInstance(LuckyDogService.this).isSetup()) {
            LogUtils.d(TAG, "processSetup: 执行 SDK 初始化");
            LuckyDogCore.getInstance(LuckyDogService.this).setup(params);
        }
    }

    @Nullable
    private SlotPossibility processSlotPossible(Intent intent) {
        // A missing extra yields null, which is passed to SlotPossibility.from unchanged.
        final String jsonLoad = intent != null ? intent.getStringExtra(KEY_SLOT_POSSIBILITY) : null;
        return SlotPossibility.from(jsonLoad);
    }

    /**
     * Source-retention IntDef: it only lets lint check that callers pass one of these constants.
     * At runtime cmd is a plain int, so UNKNOWN or any unlisted value falls through the switch.
     */
    @IntDef({
            Cmd.UNKNOWN,
            Cmd.PREPARE,
            Cmd.SHOW_SLOT,
            Cmd.OPEN_DETAIL,
            Cmd.OPEN_CASH_OUT,
            Cmd.OPEN_GIFT_CARD,
            Cmd.SET_FROM_INFO_FLOW,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Cmd {
        /**
         * 未知的命令
         */
        int UNKNOWN = -1;

        /**
         * 准备
         */
        int PREPARE = 0;

        /**
         * 显示摇一摇界面
         */
        int SHOW_SLOT = 1;

        /**
         * 详情
         */
        int OPEN_DETAIL = 2;

        /**
         * 提现
         */
        int OPEN_CASH_OUT = 3;

        /**
         * 礼品卡
         */
        int OPEN_GIFT_CARD = 4;

        /**
         * 设置来自信息流服务
         */
        int SET_FROM_INFO_FLOW = 5;

    }
}
