package flow.frame.util;

import com.cs.bd.luckydog.core.util.LogUtils;

/**
 * The frame's logger; writes through the SDK's LogUtils.
 */
public class FlowLog {

    public static void d(String tag, Object... msgs) {
        LogUtils.d(tag, msgs);
    }
}
