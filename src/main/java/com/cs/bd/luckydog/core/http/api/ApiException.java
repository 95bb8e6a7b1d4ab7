package com.cs.bd.luckydog.core.http.api;

/**
 * The server answered, but not with code 10000, or with data the client cannot use. mErr holds
 * the server's code, or 0 when the failure was found on the client.
 */
public class ApiException extends Exception {
    public final int mErr;

    public ApiException(String message) {
        this(message, 0);
    }

    public ApiException(String message, int err) {
        super(message);
        mErr = err;
    }

    public static boolean isErr(Throwable t, int err) {
        return t instanceof ApiException && ((ApiException) t).mErr == err;
    }
}
