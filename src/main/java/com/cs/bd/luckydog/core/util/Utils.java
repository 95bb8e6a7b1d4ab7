/*
 * Static helpers that format award amounts, look up and cache the current process name, run a
 * Callable on the main thread while the caller blocks for its result or error, and check email
 * syntax. The two formatters are shared static instances used by formatVal, which picks one from
 * the award's value type.
 */
package com.cs.bd.luckydog.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.luckydog.core.http.bean.AbsAwardBean;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Always two decimals with grouping, but no digit is required before the point, which is why
     * formatCurrency patches a leading point.
     */
    private static final DecimalFormat CURRENCY_DECIMAL_FORMAT = new DecimalFormat("#,###.00");
    private static final DecimalFormat TOKEN_FORMAT = new DecimalFormat("#,###");

    /**
     * Example: 1234.5 gives "1,234.50"; 0.5 first formats as ".50" and becomes "0.50", and -0.5
     * becomes "-0.50".
     */
    public static String formatCurrency(BigDecimal num) {
        String str = CURRENCY_DECIMAL_FORMAT.format(num);
        if(str.startsWith(".")) {  // 兼容一些攻城狮也看不懂的适配的特殊情况
            str = "0" + str;
        } else if(str.startsWith("-.")) {
            str = "-0" + str.substring(1);
        }
        return str;
    }

    /**
     * Whole numbers with grouping under DecimalFormat's default half-even rounding, so 12345.7
     * gives "12,346".
     */
    public static String formatToken(BigDecimal num) {
        return TOKEN_FORMAT.format(num);
    }

    public static String formatVal(AbsAwardBean award) {
        BigDecimal d = new BigDecimal(award.getVal());
        // Cash is shown as currency.
        if(award.getValType() == AbsAwardBean.TYPE_CASH) {
            return formatCurrency(d);
        }
        // Every non-cash value type gets the token format with no decimals.
        return formatToken(d);
    }

    /**
     * Set only when a running process matches this pid, so while it is null or empty each call
     * repeats the lookup.
     */
    private static String sCurProcessName;

    public static String getCurrentProcessName(Context context) {
        if (TextUtils.isEmpty(sCurProcessName)) {
            int pid = android.os.Process.myPid();
            ActivityManager myManager = (ActivityManager) context
                    .getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = myManager.getRunningAppProcesses();
            // Returns empty without caching, so a later call queries again.
            if (infos == null)
                return "";
            for (ActivityManager.RunningAppProcessInfo process : infos) {
                if (process.pid == pid) {
                    sCurProcessName = process.processName;
                    break;
                }
            }
        }
        // Null if no running process matched this pid.
        return sCurProcessName;
    }


    public static <T> T runInMainThreadSync(final Callable<T> callable) throws Throwable{
        // A timeout of zero means waiting with no limit.
        return runInMainThreadSync(callable, 0);
    }

    public static <T> T runInMainThreadSync(final Callable<T> callable, long timeOut) throws Throwable{
        // On the main thread already, so the callable runs directly; posting it and then blocking
        // this same thread would never finish.
        if(Looper.getMainLooper() == Looper.myLooper()) {
            return  callable.call();
        }

        // [0] result, [1] thrown error, [2] completion marker
        final Object[] holder = new Object[3];
        // The runnable fills the holder under its lock and sets the marker and notifies in
        // finally, so the waiter wakes on both success and failure.
        CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized(holder) {
                    try {
                        holder[0] = callable.call();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        holder[1] = throwable;
                    } finally {
                        holder[2] = Utils.class;
                        holder.notifyAll();
                    }
                }
            }
        });

        // Unlocked check; if the task already finished, the results are read below without
        // locking.
        if(holder[2] == null) {
            synchronized(holder) {
                // Rechecked under the lock: the runnable needs this same lock, so if the marker is
                // unset here its notifyAll can only come after wait releases the lock, and the
                // wake-up is not missed.
                if(holder[2] != null) {
                    if(holder[1] != null) {
                        throw (Throwable)holder[1];
                    } else {
                        return (T)holder[0];
                    }
                }

                if(timeOut > 0) {
                    holder.wait(timeOut);
                } else {
                    holder.wait();
                }

                // If a timed wait ends before the task finishes, both slots are still empty and
                // null is returned.
                if(holder[1] != null) {
                    throw (Throwable)holder[1];
                } else {
                    return (T)holder[0];
                }
            }
        }

        if(holder[1] != null) {
            throw (Throwable)holder[1];
        } else {
            return (T)holder[0];
        }

    }


    public static boolean checkValidEmail(String email) {
        String pattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(email);
        return m.matches();
    }
}
