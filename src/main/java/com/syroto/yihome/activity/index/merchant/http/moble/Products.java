/*
 * One product line in a merchant group at ordering. price and num are text, so a line total such
 * as price "12.5" times num "2" needs both parsed first.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

import java.io.Serializable;

/**
 * 下单时商家分组中的商品
 */
public class Products implements Serializable {
	private String picUrl;
	private String productName;
	private String price;
	private String num;

	public String getPicUrl() { return picUrl; }
	public String getProductName() { return productName; }
	public String getPrice() { return price; }
	public String getNum() { return num; }
}
