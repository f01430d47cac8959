/*
 * A coupon offered for one merchant when placing an order. The selection flag is local only and
 * never comes from the server. The class is Serializable so it can be passed along with a
 * MerchantOrders group.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

import java.io.Serializable;

/**
 * 下单时商家可用的优惠券
 */
public class Coupons implements Serializable {
	private boolean selection;//是否选中（本地）
	private String couponId;
	private String title;
	private String picUrl;
	/**
	 * Kept as the received text; parse it before any arithmetic.
	 */
	private String couponAmt;//优惠金额
	private String instructions;//使用说明

	public boolean isSelection() { return selection; }
	public void setSelection(boolean selection) { this.selection = selection; }
	public String getCouponId() { return couponId; }
	public String getTitle() { return title; }
	public String getPicUrl() { return picUrl; }
	public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
	public String getCouponAmt() { return couponAmt; }
	public String getInstructions() { return instructions; }
}
