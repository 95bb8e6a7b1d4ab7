package com.cs.bd.luckydog.core.http.api;

import java.lang.reflect.Type;

/**
 * Base of the actions whose results carry amounts of cash or tokens (raffle, claim, goods).
 */
public abstract class AbsCurrencyAction<T> extends LuckyDogAction<T> {
    public AbsCurrencyAction(String tag, Type type, String path) {
        super(tag, type, path);
    }
}
