package com.cs.bd.luckydog.core.util;

import java.util.Calendar;

/**
 * Day arithmetic in the device's time zone.
 */
public class TimeUtils {

    /**
     * @return local midnight of the day that holds timeMillis
     */
    public static long getDayStart(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static boolean isDifferentDay(long time1, long time2) {
        return getDayStart(time1) != getDayStart(time2);
    }
}
