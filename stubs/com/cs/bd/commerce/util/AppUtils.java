/*
 * Working replacement of the commerce utility library's AppUtils: the app's versionCode from
 * PackageManager.
 */
package com.cs.bd.commerce.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * @return the versionCode, or 0 when the package can't be read
     */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
