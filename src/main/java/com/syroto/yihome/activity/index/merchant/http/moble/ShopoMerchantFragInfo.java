/*
 * Shop detail response with the shop in data. Its actives list holds instances of this same class
 * in which only activeName and categoId are filled. Phone, opening hours, address and delivery
 * mode are kept as received text.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 商家详情（shop/query_detail.htm），actives 的元素为优惠活动
 */
public class ShopoMerchantFragInfo extends BaseInfo {
	private ShopoMerchantFragInfo data;
	private String shopName;
	private String tel;
	private String openTime;//营业时间
	private String addr;
	private String deliveryBy;//配送方式
	private List<ShopoMerchantFragInfo> actives;
	private String activeName;
	/**
	 * Being an int, a missing value reads as 0, which matches none of the listed kinds.
	 */
	private int categoId;//1满减 2折扣 3免配送费

	public ShopoMerchantFragInfo getData() { return data; }
	public String getShopName() { return shopName; }
	public String getTel() { return tel; }
	public String getOpenTime() { return openTime; }
	public String getAddr() { return addr; }
	public String getDeliveryBy() { return deliveryBy; }
	public List<ShopoMerchantFragInfo> getActives() { return actives; }
	public String getActiveName() { return activeName; }
	public int getCategoId() { return categoId; }
}
