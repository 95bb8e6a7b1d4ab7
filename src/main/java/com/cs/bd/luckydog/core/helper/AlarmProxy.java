package com.cs.bd.luckydog.core.helper;

import android.content.Context;

import com.cs.bd.commerce.util.CustomAlarm;

/**
 * Hands out the one CustomAlarm that the SDK's repeating jobs share.
 */
public class AlarmProxy {

    private static volatile CustomAlarm sAlarm;

    public static CustomAlarm getAlarm(Context context) {
        if (sAlarm == null) {
            synchronized (AlarmProxy.class) {
                if (sAlarm == null) {
                    sAlarm = new CustomAlarm();
                }
            }
        }
        return sAlarm;
    }
}
