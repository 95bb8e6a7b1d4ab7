package com.cs.bd.luckydog.core.http.bean;

import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.util.JSON;
import com.google.gson.annotations.SerializedName;

/**
 * The user's local currency (ISO code), its units per dollar and its number of decimals.
 */
public class Currency extends JSON.JSONBean {
	@SerializedName("dollar_currency_rate")
	private double dollar_currency_rate;

	@SerializedName("scale")
	private int scale;

	@SerializedName("local_currency")
	private String local_currency;

	@Nullable
	public static Currency from(String json) {
		return JSON.from(json, Currency.class);
	}

	public double getDollar_currency_rate() {
		return dollar_currency_rate;
	}

	public int getScale() {
		return scale;
	}

	public String getLocalCurrency() {
		return local_currency;
	}
}
