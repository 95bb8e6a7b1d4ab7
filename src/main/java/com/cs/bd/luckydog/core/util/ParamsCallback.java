/*
 * Callback contract that takes a label and an extra parameter and returns nothing.
 */
package com.cs.bd.luckydog.core.util;

/**
 * 回调一个对象，附带另一个参数
 */
public interface ParamsCallback<T, P> {
    void onCall(T label, P params);
}
