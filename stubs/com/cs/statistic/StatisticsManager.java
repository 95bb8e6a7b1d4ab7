package com.cs.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cs.statistic.beans.OptionBean;

import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the maker's statistics SDK (not rebuilt; there is no statistics server): uploads
 * are logged. getUserId is a random id made once and kept in the app's preferences.
 */
public class StatisticsManager {

    public static final String TAG = "StatisticsManager";

    private static volatile StatisticsManager sInstance;

    private volatile boolean mLogEnable;

    public static void initBasicInfo(String mainProcessName, String channel, String authority) {
        Log.d(TAG, "initBasicInfo: " + mainProcessName + " " + channel + " " + authority);
    }

    public static StatisticsManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (StatisticsManager.class) {
                if (sInstance == null) {
                    sInstance = new StatisticsManager();
                }
            }
        }
        return sInstance;
    }

    public static synchronized String getUserId(Context context) {
        SharedPreferences pref = context.getSharedPreferences("statistic_stand_in", Context.MODE_PRIVATE);
        String id = pref.getString("user_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            pref.edit().putString("user_id", id).commit();
        }
        return id;
    }

    public void enableLog(boolean enable) {
        mLogEnable = enable;
    }

    public void uploadStaticData(int logSequence, int funId, String data, OnInsertDBListener listener) {
        uploadStaticDataForOptions(logSequence, funId, data, listener);
    }

    /**
     * Nothing is stored or sent and the listener is never called, so with logging off, which is
     * the default, an upload does nothing at all.
     */
    public void uploadStaticDataForOptions(int logSequence, int funId, String data, OnInsertDBListener listener,
                                           OptionBean... options) {
        if (mLogEnable) {
            Log.d(TAG, "upload: " + logSequence + " " + funId + " " + data + " " + Arrays.toString(options));
        }
    }
}
