package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.http.bean.Currency;

/**
 * The user's local currency and its rate to the dollar.
 */
public class CurrencyAction extends LuckyDogAction<Currency> {
    public static final String TAG = "CurrencyAction";

    public CurrencyAction() {
        super(TAG, Currency.class, "/api/v1/currency");
    }
}
