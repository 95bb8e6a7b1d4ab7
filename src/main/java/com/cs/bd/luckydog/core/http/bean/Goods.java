package com.cs.bd.luckydog.core.http.bean;

import com.cs.bd.luckydog.core.util.JSON;
import com.google.gson.annotations.SerializedName;

/**
 * A goods to redeem. redeem_way 2 is paid in cash (price is the amount), redeem_way 1 in points
 * (point_price; price is its face value).
 */
public class Goods extends JSON.JSONBean {
	@SerializedName("id")
	private int id;

	@SerializedName("name")
	private String name;

	@SerializedName("description")
	private String description;

	@SerializedName("stock")
	private int stock;

	@SerializedName("point_price")
	private int point_price;

	@SerializedName("price")
	private String price;

	@SerializedName("currency_symbol")
	private String currency_symbol;

	@SerializedName("redeem_way")
	private int redeem_way;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getStock() {
		return stock;
	}

	public int getPointPrice() {
		return point_price;
	}

	public String getPrice() {
		return price;
	}

	public String getCurrencySymbol() {
		return currency_symbol;
	}

	public int getRedeemWay() {
		return redeem_way;
	}
}
