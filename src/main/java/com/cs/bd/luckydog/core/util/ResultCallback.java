/*
 * Callback contract that takes a single label and returns a value.
 */
package com.cs.bd.luckydog.core.util;

/**
 * 回调带返回值
 */
public interface ResultCallback<T, R> {
    R onCall(T label);
}
