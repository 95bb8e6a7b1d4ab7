/*
 * Working replacement of the commerce utility library's DrawUtils: dp to px with the density of
 * the last context given to resetDensity (the system density until then).
 */
package com.cs.bd.commerce.util;

import android.content.Context;
import android.content.res.Resources;

public class DrawUtils {

    private static volatile float sDensity = Resources.getSystem().getDisplayMetrics().density;

    public static void resetDensity(Context context) {
        sDensity = context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(float dip) {
        return (int) (dip * sDensity + 0.5f);
    }
}
