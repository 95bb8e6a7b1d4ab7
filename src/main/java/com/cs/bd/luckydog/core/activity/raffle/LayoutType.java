/*
 * Source-retained int constants naming a token, cash or combined layout.
 */
package com.cs.bd.luckydog.core.activity.raffle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LayoutType {
    int TOKEN = 1;
    int CASH = 2;
    int BOTH = 3;
}
