/*
 * A single delivery area. MerchantMainOpenShopAddAct joins the ids with commas for the request and
 * the names with 、 for display.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

/**
 * 小区（门店的配送范围）
 */
public class Areas {
	private String id;
	private String name;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
