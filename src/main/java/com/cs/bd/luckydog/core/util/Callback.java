/*
 * Single-method listener that receives one value of type T.
 */
package com.cs.bd.luckydog.core.util;

/**
 * 回调
 */
public interface Callback<T> {
    void onCall(T t);
}
