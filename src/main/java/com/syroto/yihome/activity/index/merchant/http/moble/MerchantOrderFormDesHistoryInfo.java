/*
 * One class models the order detail, its product lines and its offers. data holds the order;
 * orderProducts entries use productName, price and num; orderActives entries use result, categoId
 * and activeName. Amounts are doubles and status is an int, so missing numbers read as 0. Unused
 * fields stay at their defaults on each role's instances.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 订单详情（order/query_detail.htm）；orderProducts 的元素为商品，orderActives 的元素为优惠
 */
public class MerchantOrderFormDesHistoryInfo extends BaseInfo {
	private MerchantOrderFormDesHistoryInfo data;
	private String shopId;
	private String shopName;
	private String logoPic;
	private String deliveryBy;
	private String orderNo;
	private String payWay;
	private long createTime;
	private double realAmt;
	private double totalAmt;
	private int orderStatus;
	private MerchantOrderFormDesHistoryInfoAddress address;
	private List<MerchantOrderFormDesHistoryInfo> orderProducts;
	private List<MerchantOrderFormDesHistoryInfo> orderActives;
	private String productName;
	private double price;
	private int num;
	private String result;//优惠金额
	private int categoId;//1满减 2折扣 3免配送费
	private String activeName;

	/**
	 * Declaring the three-argument constructor removes the implicit one, so the empty constructor
	 * is written out for code that builds instances without arguments.
	 */
	public MerchantOrderFormDesHistoryInfo() {
	}

	/**
	 * Fills only the offer fields; all order and product fields stay null or 0.
	 */
	public MerchantOrderFormDesHistoryInfo(String result, int categoId, String activeName) {
		this.result = result;
		this.categoId = categoId;
		this.activeName = activeName;
	}

	public MerchantOrderFormDesHistoryInfo getData() { return data; }
	public String getShopId() { return shopId; }
	public String getShopName() { return shopName; }
	public String getLogoPic() { return logoPic; }
	public String getDeliveryBy() { return deliveryBy; }
	public String getOrderNo() { return orderNo; }
	public String getPayWay() { return payWay; }
	public long getCreateTime() { return createTime; }
	public double getRealAmt() { return realAmt; }
	public double getTotalAmt() { return totalAmt; }
	public int getOrderStatus() { return orderStatus; }
	public MerchantOrderFormDesHistoryInfoAddress getAddress() { return address; }
	public List<MerchantOrderFormDesHistoryInfo> getOrderProducts() { return orderProducts; }
	public List<MerchantOrderFormDesHistoryInfo> getOrderActives() { return orderActives; }
	public String getProductName() { return productName; }
	public double getPrice() { return price; }
	public int getNum() { return num; }
	public String getResult() { return result; }
	public int getCategoId() { return categoId; }
	public String getActiveName() { return activeName; }
}
