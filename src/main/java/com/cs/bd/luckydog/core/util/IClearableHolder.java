package com.cs.bd.luckydog.core.util;

/**
 * Keeps IClearables and clears them all when its own life ends (e.g. an activity's destroy).
 */
public interface IClearableHolder {
    void pendClear(IClearable clearable);
}
