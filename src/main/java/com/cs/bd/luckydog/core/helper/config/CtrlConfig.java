/*
 * Stores SDK control state in the "ctrl" preference sub-space. That state covers saved init
 * parameters, a random per-install salt, the first app version seen, the server device id, the
 * currency symbol, per-id lottery times and several one-time flags. Several getters create and
 * save their value on the first read, so that first call fixes what later calls return. The sync
 * flag goes through the encrypted preference view, while the other values use the sub-preference's
 * plain put and get calls.
 */
package com.cs.bd.luckydog.core.helper.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.luckydog.core.Params;
import com.cs.bd.luckydog.core.crypto.KeyDerivator;
import com.cs.bd.luckydog.core.lib.StatisticHelper;
import com.cs.bd.luckydog.core.util.EncodeUtil;

public class CtrlConfig extends AbsConfig {
    public static final String TAG = "CtrlConfig";
    public static final String PREFIX = "ctrl";
    @Deprecated
    private static final String KEY_LAST_SLOT_TIME = "last_slot_time";
    /** 是否已经同步过 */
    private static final String KEY_IS_ONCE_SYNCED = "is_once_synced";
    /** 初始化参数记录 */
    private static final String KEY_INIT_PARAMS = "init_params";
    /** 初始化参数保存时间 */
    private static final String KEY_INIT_PARAMS_SAVED_TIMESTAMP = "init_params_saved_time";
    @Deprecated
    private static final String KEY_SLOT_COUNT = "slot_count";
    private static final String KEY_SLOT_ALL_COUNT = "slot_all_count";
    private static final String KEY_SERVER_DID = "server_did";
    private static final String KEY_SERVER_CURRENCY_SYMBOL = "server_currency_symbol"; // 货币显示
    private static final String KEY_LOTTERY_LAST_TIME = "lottery_last_time_id_"; // 添加id后缀
    private static final String KEY_ONCE_AUTO_OPEN_LOTTERY = "once_auto_open_lottery";
    private static final String KEY_INSTALLATION_UUID = "installation_uuid";
    private static final String KEY_ONCE_SHOW_SCRATCH_GUIDE = "once_show_scratch_guide";
    /** 第一次安装的SDK APP版本号 */
    private static final String KEY_FIRST_SETUP_CLIENT_VERSION = "first_setup_client_version";
    private static final String KEY_TEST_LOCALE = "test_locale";

    public CtrlConfig() {
        super(PREFIX);
    }

    // ==========读写接口===================

    public void saveInitParams(Params params) {
        // Parameters are stored as their string form alongside the save time, and both are
        // committed together in one commit.
        String json = params.toString();
        mPref.putString(KEY_INIT_PARAMS, json);
        mPref.putLong(KEY_INIT_PARAMS_SAVED_TIMESTAMP, System.currentTimeMillis());
        mPref.commit();
    }

    @Nullable
    public Params getSavedInitParams() {
        String json = mPref.getString(KEY_INIT_PARAMS, null);
        return Params.from(json);
    }

    public long getInitParamsSavedTimestamp() {
        // Returns -1 if parameters were never saved.
        return mPref.getLong(KEY_INIT_PARAMS_SAVED_TIMESTAMP, -1);
    }

    public byte[] getInstallationUUID() {
        String hex = mPref.getString(KEY_INSTALLATION_UUID, null);
        byte[] salt;
        // The first call generates a salt of Configs.KEY_LEN, saves it as hex, and later calls
        // decode those same bytes. This keeps the derived encryption key and signer salt stable
        // across launches. If the stored value is lost, a new salt and therefore a new key result.
        if (!TextUtils.isEmpty(hex)) {
            salt = EncodeUtil.decodeHex(hex);
        } else {
            salt = KeyDerivator.newSecureSalt(Configs.KEY_LEN);
            hex = EncodeUtil.encodeHex(salt);
            mPref.putString(KEY_INSTALLATION_UUID, hex).commit();
        }
        return salt;
    }

    /** 第一次安装SDK的客户端版本号 */
    public int getFirstSetupClientVersion() {
        int version = mPref.getInt(KEY_FIRST_SETUP_CLIENT_VERSION, -1);
        // -1 marks "not yet recorded". The current app version code is stored on the first call
        // and returned unchanged afterwards.
        if (version == -1) {
            version = AppUtils.getAppVersionCode(mContext);
            mPref.putInt(KEY_FIRST_SETUP_CLIENT_VERSION, version);
            mPref.commit();
        }
        return version;
    }

    /** 客户端版本号有更新则认为是升级用户，反之则认为是新用户 */
    public boolean isUpgradeUser() {
        int savedVersion = getFirstSetupClientVersion();
        int curVersion = AppUtils.getAppVersionCode(mContext);
        // For example, if version 10 was recorded first and the app now reports 12, this returns
        // true, while a match returns false. If the first call happens only after an upgrade, the
        // new version is the one recorded.
        return savedVersion != curVersion;
    }

    /** 是否已经同步过 */
    public boolean isOnceSynced() {
        return mPref.getEncryptPref().getDecryptedBoolean(KEY_IS_ONCE_SYNCED, false);
    }

    /** 标记已经同步过 */
    public boolean setOnceSynced() {
        return mPref.getEncryptPref().putEncryptedBoolean(KEY_IS_ONCE_SYNCED, true)
                .commit(true);
    }

    public void addSlotAllCount() {
        // Reads the stored total, which starts at 0, and writes it back plus one. The first call
        // stores 1.
        int allCount = getSlotAllCount();
        mPref.putInt(KEY_SLOT_ALL_COUNT, allCount + 1).commit();
    }

    public int getSlotAllCount() {
        return mPref.getInt(KEY_SLOT_ALL_COUNT, 0);
    }

    /** 本地无记录时从统计模块获取UDID并保存 */
    public String getServerDid() {
        String did = mPref.getString(KEY_SERVER_DID, null);
        if (TextUtils.isEmpty(did)) {
            // The value is read again under the lock, so callers racing on the first read fetch
            // and store the UDID only once per instance.
            synchronized (this) {
                did = mPref.getString(KEY_SERVER_DID, null);
                if (TextUtils.isEmpty(did)) {
                    did = StatisticHelper.getInstance(mContext).getUDID();
                    mPref.putString(KEY_SERVER_DID, did).commit(true);
                }
            }
        }
        return did;
    }

    /** 保存的货币符号 */
    @Nullable
    public String getCurrencySymbol() {
        return mPref.getString(KEY_SERVER_CURRENCY_SYMBOL, null);
    }

    public void setCurrencySymbol(String symbol) {
        mPref.putString(KEY_SERVER_CURRENCY_SYMBOL, symbol).commit();
    }

    /** 保存抽奖记录时间记录 */
    public void saveLastLotteryTime(int id, long timestamp) {
        // The id is appended to the key prefix, so each id has its own entry, for example
        // "lottery_last_time_id_3" for id 3.
        mPref.putLong(KEY_LOTTERY_LAST_TIME + id, timestamp).commit();
    }

    /** 获取上次抽奖时间记录 */
    public long getLastLotteryTime(int id) {
        // Returns -1 when no time was saved for this id.
        return mPref.getLong(KEY_LOTTERY_LAST_TIME + id, -1);
    }

    /** 是否自动开启抽奖盘 */
    public boolean isOnceAutoOpenLottery() {
        return mPref.getBoolean(KEY_ONCE_AUTO_OPEN_LOTTERY, false);
    }

    /** 设置自动开启抽奖盘标记 */
    public void setOnceAutoOpenLottery() {
        mPref.putBoolean(KEY_ONCE_AUTO_OPEN_LOTTERY, true).commit();
    }

    public boolean isOnceShowScratchGuide() {
        return mPref.getBoolean(KEY_ONCE_SHOW_SCRATCH_GUIDE, false);
    }

    public void setOnceShowScratchGuide() {
        mPref.putBoolean(KEY_ONCE_SHOW_SCRATCH_GUIDE, true).commit();
    }

    /** 设置测试语言 */
    public void setTestLocale(String locale) {
        mPref.putString(KEY_TEST_LOCALE, locale).commit(true);
    }

    public String getTestLocale() {
        // Returns an empty string when no test locale has been set.
        return mPref.getString(KEY_TEST_LOCALE, "");
    }
}
