/*
 * Holds one payment order: amount, order id, user id, goods name and description, a callback URL
 * and an extra string. There are two ways to copy it. The copy constructor reads every field
 * through the getters, and clone makes a shallow field-by-field copy. Since every field is a
 * String or a double, either copy is independent of the source.
 */
package com.pelronix.game.bean;

import java.io.Serializable;

public class PayOrderInfo implements Serializable,Cloneable {

	/**
	 * A double, so amounts such as 0.1 are not stored exactly.
	 */
	private double amount;
	private String callBackUrl;
	private String extra;
	private String goodsDes;
	private String goodsName;
	private String order;
	private String userId;

	public PayOrderInfo() {}

	/**
	 * A null originalItem throws NullPointerException.
	 */
	public PayOrderInfo(PayOrderInfo originalItem) {
		this.userId = originalItem.getUserId();
		this.order = originalItem.getOrder();
		this.amount = originalItem.getAmount();
		this.extra = originalItem.getExtra();
		this.goodsName = originalItem.getGoodsName();
		this.goodsDes = originalItem.getGoodsDes();
		this.callBackUrl = originalItem.getCallBackUrl();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public double getAmount() {
		return this.amount;
	}

	public String getCallBackUrl() {
		return this.callBackUrl;
	}

	public String getExtra() {
		return this.extra;
	}

	public String getGoodsDes() {
		return this.goodsDes;
	}

	public String getGoodsName() {
		return this.goodsName;
	}

	public String getOrder() {
		return this.order;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setCallBackUrl(String callBackUrl) {
		this.callBackUrl = callBackUrl;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setGoodsDes(String goodsDes) {
		this.goodsDes = goodsDes;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
