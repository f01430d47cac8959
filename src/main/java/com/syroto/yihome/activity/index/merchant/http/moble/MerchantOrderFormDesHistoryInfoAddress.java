/*
 * Delivery contact name, phone and address of an order, all plain text; it implements
 * Serializable.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

import java.io.Serializable;

/**
 * 订单详情中的收货地址
 */
public class MerchantOrderFormDesHistoryInfoAddress implements Serializable {
	private String contactName;
	private String contactPhone;
	private String address;

	public String getContactName() { return contactName; }
	public String getContactPhone() { return contactPhone; }
	public String getAddress() { return address; }
}
