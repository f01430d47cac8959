/*
 * Serves two separate uses. In the open-shop flow it holds the chosen delivery areas and their
 * joined ids locally. As the save response, its data carries the new shop's shopId.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.ArrayList;

/**
 * 我要开店：门店的配送小区（本地）；保存门店的回应 data.shopId
 */
public class ShopInfo extends BaseInfo {
	private ArrayList<Areas> list;
	/**
	 * For example, areas with ids 5 and 9 give "5,9".
	 */
	private String gardenIds;//配送小区id，逗号分隔
	private ShopInfo data;
	private String shopId;

	public ArrayList<Areas> getList() { return list; }
	public void setList(ArrayList<Areas> list) { this.list = list; }
	public String getGardenIds() { return gardenIds; }
	public void setGardenIds(String gardenIds) { this.gardenIds = gardenIds; }
	public ShopInfo getData() { return data; }
	public String getShopId() { return shopId; }
}
