package com.cs.bd.luckydog.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Device facts sent with requests.
 */
public class DeviceUtils {

    /**
     * @return the SIM's country code upper-cased, or "" without a SIM
     */
    public static String getCountryFromSim(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm != null ? tm.getSimCountryIso() : null;
        return iso != null ? iso.toUpperCase(Locale.US) : "";
    }

    /**
     * @return "none" without a connection, "wifi", or the connection's type name such as "mobile"
     */
    public static String getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return String.valueOf(info.getTypeName()).toLowerCase(Locale.US);
    }
}
