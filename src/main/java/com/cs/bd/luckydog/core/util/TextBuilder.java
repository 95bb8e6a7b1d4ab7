package com.cs.bd.luckydog.core.util;

/**
 * Joins the String.valueOf of every appended object.
 */
public class TextBuilder {

    private final StringBuilder mBuilder = new StringBuilder();

    private boolean mEmptyAsNull = true;

    /**
     * When enabled, toString() gives null for an empty text instead of "".
     */
    public TextBuilder setEmptyAsNullEnable(boolean enable) {
        mEmptyAsNull = enable;
        return this;
    }

    public TextBuilder append(Object... objs) {
        if (objs != null) {
            for (Object obj : objs) {
                mBuilder.append(String.valueOf(obj));
            }
        }
        return this;
    }

    @Override
    public String toString() {
        return mEmptyAsNull && mBuilder.length() == 0 ? null : mBuilder.toString();
    }
}
