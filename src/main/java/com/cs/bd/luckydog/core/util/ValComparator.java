/*
 * Orders objects by a float that subclasses extract, leaving the comparison itself to
 * DataUtil.compare.
 */
package com.cs.bd.luckydog.core.util;

import java.util.Comparator;

public abstract class ValComparator<T> implements Comparator<T> {


    public abstract float getVal(T o);

    @Override
    public int compare(T o1, T o2) {
        float x = getVal(o1);
        float y = getVal(o2);
        return DataUtil.compare(x, y);
    }

}
