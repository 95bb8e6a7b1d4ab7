package com.cs.bd.luckydog.core.http.bean;

import com.cs.bd.luckydog.core.util.JSON;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What a redeem sends, as its JSON body: who asks, for which goods, and cost_type 1 (cash-out) or
 * 2 (gift card for points).
 */
public class RedeemParams extends JSON.JSONBean {
	@SerializedName("user_info")
	private UserInfoV2 user_info;

	@SerializedName("goods_id")
	private int goods_id;

	@SerializedName("remark")
	private String remark;

	@SerializedName("cost_type")
	private int cost_type;

	public RedeemParams setUserInfo(UserInfoV2 userInfo) {
		user_info = userInfo;
		return this;
	}

	public RedeemParams setGoodsId(int goodsId) {
		goods_id = goodsId;
		return this;
	}

	public RedeemParams setRemark(String remark) {
		this.remark = remark;
		return this;
	}

	public RedeemParams setCostType(int costType) {
		cost_type = costType;
		return this;
	}

	/** The goods that this redeem is for among the given ones, or null. */
	public Goods pickGoods(List<Goods> goods) {
		for (Goods item : goods) {
			if (item.getId() == goods_id) {
				return item;
			}
		}
		return null;
	}
}
