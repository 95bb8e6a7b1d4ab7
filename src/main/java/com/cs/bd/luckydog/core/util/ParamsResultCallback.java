/*
 * Callback contract that takes a label and a parameter and returns a value.
 */
package com.cs.bd.luckydog.core.util;

/**
 * 回调带参数的带返回值
 */
public interface ParamsResultCallback<T, P, R> {
    R onCall(T label, P params);

}
