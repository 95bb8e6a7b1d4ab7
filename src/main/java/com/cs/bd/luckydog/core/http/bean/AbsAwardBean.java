/*
 * Parsed award data with a type code, an amount string and a currency symbol, plus the choice of
 * picture that shows it: a bundled token or coin drawable, or an icon drawn from the symbol.
 */
package com.cs.bd.luckydog.core.http.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.helper.CurrentCreator;
import com.cs.bd.luckydog.core.util.JSON;
import com.google.gson.annotations.SerializedName;

/**
 * An amount of cash (type 4) or tokens (type 5); content is the amount as a decimal string.
 */
public abstract class AbsAwardBean extends JSON.JSONBean {
	public static final int TYPE_CASH = 4;
	public static final int TYPE_TOKEN = 5;
	private static final String DOLLAR = "$";

	@SerializedName("type")
	private int type;

	@SerializedName("content")
	private String content;

	@SerializedName("currency_symbol")
	private String currency_symbol;

	public String getVal() {
		return content;
	}

	public int getValType() {
		return type;
	}

	public String getCurrencySymbol() {
		return currency_symbol;
	}

	@DrawableRes
	public int getValImg() {
		// Any type other than 5, whether cash or an unknown code, gets the coin picture.
		return type == TYPE_TOKEN ? R.drawable.scratc_card_token_icon : R.drawable.scratc_card_coin;
	}

	/**
	 * Tokens and dollars use the bundled icons; another currency gets its symbol drawn.
	 */
	public Drawable getValIcon(Context context) {
		// Example: type 4 with symbol "€" gets a drawn 12.5 by 20 icon; type 4 with "$" or no
		// symbol gets img_coin; type 5 always gets the token icon, whatever its symbol.
		if (type != TYPE_TOKEN && currency_symbol != null && !DOLLAR.equals(currency_symbol)) {
			CurrentCreator.Config config = new CurrentCreator.Config(currency_symbol)
					.setWidth(12.5f).setHeight(20f).setTextSize(20f);
			return CurrentCreator.getCurrencyIcon(context, config);
		}
		return context.getResources().getDrawable(type == TYPE_TOKEN ? R.drawable.scratc_card_token_icon : R.drawable.img_coin);
	}
}
