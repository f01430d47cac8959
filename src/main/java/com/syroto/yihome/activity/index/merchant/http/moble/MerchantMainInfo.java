/*
 * One class models the list response, the detail response and each shop. Lists arrive in rows and
 * a single detail in data, both as instances of this class with the shop fields filled. Prices,
 * times, status and star are all text, so openStatus is compared as "1", not as a number. Only
 * shopId and shopStar have setters, so those two are the fields callers can change after parsing.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 商家信息：shop/query_list.htm 的 rows，shop/query_detail.htm 的 data
 */
public class MerchantMainInfo extends BaseInfo {
	private List<MerchantMainInfo> rows;
	private MerchantMainInfo data;
	private String shopId;
	private String shopName;
	private String startingPrice;//起送价
	private String deliveryAmt;//配送费
	private String deliveryTime;//配送时间（分钟）
	private String openStatus;//营业状态，1营业中
	private String orderCount;//月售单数
	private String logoPic;
	private String homePic;
	private String shopStar;//星级
	private List<Actives> actives;//优惠活动

	public List<MerchantMainInfo> getRows() { return rows; }
	public MerchantMainInfo getData() { return data; }
	public String getShopId() { return shopId; }
	public void setShopId(String shopId) { this.shopId = shopId; }
	public String getShopName() { return shopName; }
	public String getStartingPrice() { return startingPrice; }
	public String getDeliveryAmt() { return deliveryAmt; }
	public String getDeliveryTime() { return deliveryTime; }
	public String getOpenStatus() { return openStatus; }
	public String getOrderCount() { return orderCount; }
	public String getLogoPic() { return logoPic; }
	public String getHomePic() { return homePic; }
	public String getShopStar() { return shopStar; }
	public void setShopStar(String shopStar) { this.shopStar = shopStar; }
	public List<Actives> getActives() { return actives; }

	/**
	 * A single offer. Its categoId is an int, so a missing value becomes 0, which matches none of
	 * the three listed kinds.
	 */
	public static class Actives implements Serializable {
		private String activeName;
		private int categoId;//1满减 2折扣 3免配送费

		public String getActiveName() { return activeName; }
		public int getCategoId() { return categoId; }
	}
}
