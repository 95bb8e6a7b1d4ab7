/*
 * Fetches the A/B config with id "743" through AbHelper, stores the returned config and the time
 * of success in the prefs given to setup, and serves it as AbProperties. setup calls
 * initAbConfigAlarm, which registers a network listener, calls prepare once, and schedules a
 * repeating alarm every 8 hours. All three of these go through prepare(false). prepare skips the
 * request when there is no network, within 8 hours of the last saved success, within 1 minute of
 * the last attempt, or while a request is still running. getProperties loads the stored JSON
 * lazily and falls back to DEF_PROPERTIES.
 */
package com.cs.bd.luckydog.core.helper.config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cs.bd.commerce.util.CustomAlarm;
import com.cs.bd.commerce.util.NetUtil;
import com.cs.bd.luckydog.core.helper.AlarmProxy;
import com.cs.bd.luckydog.core.lib.AbHelper;
import com.cs.bd.luckydog.core.lib.IAbHelper;
import com.cs.bd.luckydog.core.util.BasePref;
import com.cs.bd.luckydog.core.util.JSON;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.NetworkReceiver;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class AbConfig extends AbsConfig {

    public static final String PREFIX = "ab";
    public static final String TAG = "AbConfig";
    private static final String AB_ID = "743";
    private static final String KEY_AB_JSON = "cfg_json";
    private static final String KEY_SAVED_TIMESTAMP = "saved_timestamp";
    /**
     * 8 hours, which is 28,800,000 ms.
     */
    private static final long AB_REQUEST_INTERVAL = TimeUnit.HOURS.toMillis(8L);
    /**
     * 1 minute, which is 60,000 ms.
     */
    private static final long REQUEST_DELAY = TimeUnit.MINUTES.toMillis(1);
    /**
     * Volatile so the unlocked first read in getProperties sees writes made under the lock in
     * saveProperties and getProperties.
     */
    private volatile AbProperties mAbProperties;

    /**
     * Kept only in memory and set only when a request really starts. It is 0 for a new instance,
     * so the 1-minute check passes the first time.
     */
    private long mLastRequestTime;
    /**
     * Non-null while a request is running. Both the success path and onException reset it to null,
     * and a bad status is routed to onException.
     */
    private volatile IAbHelper.IAbHandler mRequestingAb;
    /**
     * Makes sure the repeating alarm is registered only once for this instance.
     */
    private boolean mHasInitAlarmTask;

    public AbConfig() {
        super(PREFIX);
    }

    @Override
    public void setup(Context context, Configs configs, BasePref pref) {
        // super.setup must run first because initAbConfigAlarm uses mContext and mPref.
        super.setup(context, configs, pref);
        initAbConfigAlarm();
    }

    private void initAbConfigAlarm() {
        LogUtils.d(TAG, "initAbConfigAlarm: ");

        new NetworkReceiver() {
            @Override
            public void onNetworkChanged(boolean available) {
                super.onNetworkChanged(available);
                if (available) {
                    //链接网络的时候 请求一次ab;
                    Configs configs = Configs.getInstance(AbConfig.this.mContext);
                    AbConfig abConfig = configs.getAbConfig();
                    abConfig.prepare(false);
                }
            }
        }.register(mContext);

        // With no saved success the timestamp is -1, so step is far above the interval and the
        // first branch runs. For example, a success 2 hours ago gives a step of 7,200,000 and a
        // first alarm 21,600,000 ms (6 hours) later. prepare is called in both branches and relies
        // on its own interval check.
        long lastTime = getSavedTimestamp();
        long currentTime = System.currentTimeMillis();
        long step = currentTime - lastTime;
        long nextRequestDelay;
        if (step > AB_REQUEST_INTERVAL) {
            nextRequestDelay = AB_REQUEST_INTERVAL;
            prepare(false);
        } else {
            nextRequestDelay = AB_REQUEST_INTERVAL - step;
            prepare(false);
        }
        LogUtils.i(TAG, "请求时机：上次：" + lastTime + ",当前：" + currentTime + "，间隔：" + step);

        if (!mHasInitAlarmTask) {
            LogUtils.i(TAG, "闹钟初始化操作");
            // The first alarm fires after nextRequestDelay and then every 8 hours; the listener
            // reacts only to alarm id 17.
            AlarmProxy.getAlarm(mContext).alarmRepeat(17, nextRequestDelay, AB_REQUEST_INTERVAL, true, new CustomAlarm.OnAlarmListener() {
                @Override
                public void onAlarm(int i) {
                    if (i == 17) {
                        prepare(false);
                    }
                }
            });
            mHasInitAlarmTask = true;
        }
    }


    /**
     * force skips only the two time checks; the network check and the running-request check still
     * apply.
     */
    public void prepare(boolean force) {
        if (!NetUtil.isNetWorkAvailable(mContext)) {
            LogUtils.d(TAG, "prepare: 当前网络状态不良，不发起ab请求");
            return;
        }

        long currentTime = System.currentTimeMillis();
        long lastSuccessTime = getSavedTimestamp();

        if (!force) {
            // Counts from the last saved success, not from the last attempt, so failed requests do
            // not delay the next one by 8 hours.
            if (currentTime - lastSuccessTime < AB_REQUEST_INTERVAL) {
                LogUtils.d(TAG, "prepare: 距离上次成功请求未超过8个小时，屏蔽请求");
                return;
            }
            if (currentTime - mLastRequestTime < REQUEST_DELAY) {
                LogUtils.d(TAG, "prepare: 距离上次请求未超过1分钟，屏蔽频繁的请求");
                return;
            }
        }

        if (mRequestingAb == null) {
            LogUtils.d(TAG, "prepare: 发起 Ab 请求");
            // Set when a request starts, so failed attempts also count toward the 1-minute limit.
            mLastRequestTime = currentTime;

            IAbHelper helper = AbHelper.getInstance(mContext);
            IAbHelper.IAbHandler abHandler = helper.newHandler(mContext, AB_ID, new IAbHelper.IAbCallback() {
                @Override
                public void onFinish(String bid, String jsonStr) {
                    JSONObject obj = JSON.object(jsonStr);
                    // A response counts as a success only when the JSON parses and its status is
                    // 200. If parseAB then returns null, nothing is saved and the timestamp stays
                    // old, so a later call can try again after one minute.
                    if (obj != null && obj.optInt("status", -1) == 200) {
                        LogUtils.d(TAG, "onFinish: 成功获取 ab：", bid, " jsonStr=", jsonStr);
                        AbProperties properties = parseAB(obj);
                        if (properties != null) {
                            saveProperties(properties);
                        }
                        mRequestingAb = null;
                    } else {
                        LogUtils.d(TAG, "onFinish: 下发的 jsonStr 为空或者 null，或者其返回码不为 200，判定成失败，原始数据：", jsonStr);
                        // Any other response is routed to onException with reason 0, which clears
                        // the running-request marker.
                        onException(AB_ID, 0);
                    }
                }

                @Override
                public void onException(String bid, int reason) {
                    LogUtils.d(TAG, "onException: 请求ab发生异常:bid = " + bid + ", reason=" + reason);
                    mRequestingAb = null;
                }
            });
            mRequestingAb = abHandler;
            abHandler.start();
        } else {
            LogUtils.d(TAG, "prepare: 当前正在请求ab，忽略此次操作");
        }
    }


    private long getSavedTimestamp() {
        return mPref.getLong(KEY_SAVED_TIMESTAMP, -1);
    }

    /**
     * Updates memory under the lock first, then writes the JSON and the success time to prefs and
     * commits. That time drives the 8-hour check in prepare and initAbConfigAlarm.
     */
    private void saveProperties(@NonNull AbProperties properties) {
        synchronized (this) {
            LogUtils.d(TAG, "saveProperties: 服务器更新了 Ab");
            mAbProperties = properties;
        }
        mPref.putString(KEY_AB_JSON, properties.getJson().toString());
        mPref.putLong(KEY_SAVED_TIMESTAMP, System.currentTimeMillis());
        mPref.commit();
    }

    /**
     * Never returns null. On first use it reads the stored string, logs any parse failure, and
     * falls back to DEF_PROPERTIES. Once a value is set, the stored JSON is not read again; only
     * saveProperties replaces it.
     */
    @NonNull
    public AbProperties getProperties() {
        if (mAbProperties == null) {
            synchronized (this) {
                if (mAbProperties == null) {
                    String jsonStr = mPref.getString(KEY_AB_JSON, null);
                    LogUtils.d(TAG, "getProperties: 读取的 Ab json Str = ", jsonStr);
                    if (!TextUtils.isEmpty(jsonStr)) {
                        try {
                            mAbProperties = AbProperties.from(jsonStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.d(TAG, "getProperties: ", e);
                        }
                    }
                    LogUtils.d(TAG, "getProperties: 执行反序列化成功,abP = ", mAbProperties);
                    if (mAbProperties == null) {
                        mAbProperties = AbProperties.DEF_PROPERTIES;
                    }
                }
            }
        }
        return mAbProperties;
    }

    @Nullable
    private AbProperties parseAB(JSONObject obj) {
        AbProperties properties = null;
        if (obj != null) {
            try {
                LogUtils.d(TAG, "json = " + obj.toString());
                JSONObject datas = obj.optJSONObject("datas");
                JSONObject infos = null;
                if (datas != null) {
                    infos = datas.optJSONObject("infos");
                }
                JSONArray cfgs = null;
                if (infos != null) {
                    cfgs = infos.optJSONArray("cfgs");
                }
                JSONObject cfgobj = null;
                if (cfgs != null) {
                    cfgobj = cfgs.optJSONObject(0);
                }
                if (cfgobj != null) {
                    properties = AbProperties.from(cfgobj);
                }
            } catch (Throwable e) {
                LogUtils.d(TAG, "parseAB: 解析参数时抛出异常：" + e);
            }
        }
        return properties;
    }
}
