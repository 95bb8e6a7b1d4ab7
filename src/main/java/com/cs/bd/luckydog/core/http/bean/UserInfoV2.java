package com.cs.bd.luckydog.core.http.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cs.bd.luckydog.core.util.JSON;
import com.cs.bd.luckydog.core.util.Utils;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * The user as the server keeps them: points, cash (a decimal string) in the currency whose symbol
 * is given, and the details a redeem sends.
 */
public class UserInfoV2 extends JSON.JSONBean {
	@SerializedName("point")
	private int point;

	@SerializedName("cash")
	private String cash;

	@SerializedName("currency")
	private String currency;

	@SerializedName("country")
	private String country;

	@SerializedName("nick_name")
	private String nick_name;

	@SerializedName("email")
	private String email;

	@SerializedName("gender")
	private int gender;

	@Nullable
	public static UserInfoV2 from(String json) {
		return JSON.from(json, UserInfoV2.class);
	}

	public int getPoint() {
		return point;
	}

	public String getCash() {
		return cash;
	}

	public String getCurrency() {
		return currency;
	}

	public String getCountry() {
		return country;
	}

	/**
	 * Points grouped by thousands, e.g. "12,500".
	 */
	public String getDisplayableToken() {
		return Utils.formatToken(new BigDecimal(point));
	}

	/**
	 * Cash with two decimals, e.g. "1,234.50"; no cash yet shows "0.00".
	 */
	public String getDisplayableCash() {
		return Utils.formatCurrency(new BigDecimal(TextUtils.isEmpty(cash) ? "0" : cash));
	}

	public UserInfoV2 setNickName(String nickName) {
		nick_name = nickName;
		return this;
	}

	public UserInfoV2 setEmail(String email) {
		this.email = email;
		return this;
	}

	public UserInfoV2 setGender(int gender) {
		this.gender = gender;
		return this;
	}

	public UserInfoV2 setCountry(String country) {
		this.country = country;
		return this;
	}
}
