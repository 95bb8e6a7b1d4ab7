package com.cs.bd.luckydog.core.util;

/**
 * Something that drops its pending work and references when its owner goes away.
 */
public interface IClearable {
    void clear();
}
