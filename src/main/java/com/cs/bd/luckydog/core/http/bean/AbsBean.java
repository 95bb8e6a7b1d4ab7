package com.cs.bd.luckydog.core.http.bean;

import android.os.SystemClock;

import com.cs.bd.luckydog.core.util.JSON;
import com.google.gson.annotations.SerializedName;

/**
 * A bean that remembers the server time of the response that carried it, together with the
 * device's elapsed realtime at that moment. Both are serialised, and elapsed realtime is one clock
 * for every process and ignores changes of the device's date, so mapNowTimestamp() reads the
 * server clock on in any process the bean travels to.
 */
public abstract class AbsBean extends JSON.JSONBean implements ITimestampHolder {
	@SerializedName("timestamp")
	private long timestamp;

	@SerializedName("elapsed_realtime")
	private long elapsed_realtime;

	/**
	 * Gives the server time to the result of a response: a bean, or each bean of a list. Anything
	 * else is left as it is.
	 */
	public static void injectTimestamp(Object result, long serverTimestamp) {
		if (result instanceof AbsBean) {
			((AbsBean) result).setTimestamp(serverTimestamp);
		} else if (result instanceof Iterable) {
			for (Object item : (Iterable) result) {
				injectTimestamp(item, serverTimestamp);
			}
		}
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
		elapsed_realtime = SystemClock.elapsedRealtime();
	}

	@Override
	public long mapNowTimestamp() {
		return timestamp + (SystemClock.elapsedRealtime() - elapsed_realtime);
	}
}
