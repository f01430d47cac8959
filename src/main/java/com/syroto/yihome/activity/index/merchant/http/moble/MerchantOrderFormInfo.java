/*
 * Order list response whose rows are this same class. Status, total and creation time are strings,
 * so status is compared as text, for example "6" for completed or "-2" for declined by the
 * merchant. createTime must be parsed to a long before formatting, and isCommented equal to "0"
 * marks an order still open for rating.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 我的订单列表（order/query_list.htm）
 */
public class MerchantOrderFormInfo extends BaseInfo {
	private List<MerchantOrderFormInfo> rows;
	private String orderId;
	private String orderStatus;//1待付款 2已付款 3已接单 4配送中 5已发货 6已完成 -1用户取消 -2商家拒单
	private String shopId;
	private String shopName;
	private String logoPic;
	private String totalAmt;
	private String createTime;//毫秒
	private String isCommented;//0未评价
	private String reason;//取消原因

	public List<MerchantOrderFormInfo> getRows() { return rows; }
	public String getOrderId() { return orderId; }
	public String getOrderStatus() { return orderStatus; }
	public String getShopId() { return shopId; }
	public String getShopName() { return shopName; }
	public String getLogoPic() { return logoPic; }
	public String getTotalAmt() { return totalAmt; }
	public String getCreateTime() { return createTime; }
	public String getIsCommented() { return isCommented; }
	public String getReason() { return reason; }
}
