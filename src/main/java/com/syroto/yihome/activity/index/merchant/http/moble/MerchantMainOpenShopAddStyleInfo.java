/*
 * Shop types listed when opening a shop: rows of this same class, each with only typeId and
 * typeName. It uses the same endpoint as MerchantMainClassifyInfo but leaves out the shop count.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 开店时选择的商家类型（shop/type/query_simple_list.htm）
 */
public class MerchantMainOpenShopAddStyleInfo extends BaseInfo {
	private List<MerchantMainOpenShopAddStyleInfo> rows;
	private String typeId;
	private String typeName;

	public List<MerchantMainOpenShopAddStyleInfo> getRows() { return rows; }
	public String getTypeId() { return typeId; }
	public String getTypeName() { return typeName; }
}
