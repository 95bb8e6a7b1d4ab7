/*
 * Stand-in for the xmate database library's logger. Only the debug switch that the SDK's LogUtils
 * sets; no part of that library is built, so there is nothing for it to switch.
 */
package core.xmate.util;

public class LogUtil {

    public static void setDebug(boolean debug) {
    }
}
