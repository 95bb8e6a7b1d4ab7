package com.cs.bd.luckydog.core.http.bean;

/**
 * Holds a server time and reads it on to now.
 */
public interface ITimestampHolder {
	/**
	 * The server's current time in ms.
	 */
	long mapNowTimestamp();
}
