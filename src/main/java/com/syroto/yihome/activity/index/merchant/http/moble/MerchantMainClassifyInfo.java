/*
 * One class serves as both the response and its rows. The response carries rows, and each row
 * holds a shop type's id, name and shop count. The count stays text as received and must be parsed
 * before any numeric use.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 商家类型（shop/type/query_simple_list.htm），带该类型的商家数
 */
public class MerchantMainClassifyInfo extends BaseInfo {
	private List<MerchantMainClassifyInfo> rows;
	private String typeId;
	private String typeName;
	private String shopCount;

	public List<MerchantMainClassifyInfo> getRows() { return rows; }
	public String getTypeId() { return typeId; }
	public String getTypeName() { return typeName; }
	public String getShopCount() { return shopCount; }
}
