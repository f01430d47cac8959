/*
 * Exposes MerchantMainShopReportTypeInfo's category id and name through id and name accessors;
 * both pairs read and write the same stored values.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

/**
 * 订单状态筛选项：与 MerchantMainShopReportTypeInfo（catego/query_list.htm）同一数据，id/name 即 categoId/categoName
 */
public class BankOrderTypeBeanInfo extends MerchantMainShopReportTypeInfo {

	public String getId() { return getCategoId(); }
	public void setId(String id) { setCategoId(id); }
	public String getName() { return getCategoName(); }
	public void setName(String name) { setCategoName(name); }
}
