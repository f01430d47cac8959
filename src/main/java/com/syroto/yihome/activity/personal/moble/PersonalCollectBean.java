/*
 * Response model that is also its own row type. The outer object carries rows, and each row is a
 * PersonalCollectBean whose shop, product, name, picture and price fields describe one saved
 * product; the price is kept as a string.
 */
package com.syroto.yihome.activity.personal.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 收藏的商品
 */
public class PersonalCollectBean extends BaseInfo {

	private List<PersonalCollectBean> rows;
	private String shopId;
	private String productId;
	private String productName;
	private String picUrl;
	private String price;

	public List<PersonalCollectBean> getRows() {
		return rows;
	}

	public String getShopId() {
		return shopId;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getPrice() {
		return price;
	}
}
