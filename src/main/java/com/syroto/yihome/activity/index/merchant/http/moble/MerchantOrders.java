/*
 * One merchant's group in the order accounting result: its products, available coupons, delivery
 * fee, subtotal and item count as text. Only coupon can be changed after parsing. It indexes into
 * coupons, so check it against coupons' size before calling get.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

import java.io.Serializable;
import java.util.List;

/**
 * 下单核算（order/accounting_order.htm）中按商家分组的订单
 */
public class MerchantOrders implements Serializable {
	private String merchantId;
	private String merchantName;
	private String deliveryAmount;//配送费
	private String totalAmt;//小计
	private String productNum;//商品件数
	private String couponIconUri;//优惠券默认图标
	/**
	 * Being an int, it reads as 0, meaning the first coupon, when the response omits it, not -1.
	 */
	private int coupon;//选中的优惠券下标，-1为不使用
	private List<Products> products;
	private List<Coupons> coupons;

	public String getMerchantId() { return merchantId; }
	public String getMerchantName() { return merchantName; }
	public String getDeliveryAmount() { return deliveryAmount; }
	public String getTotalAmt() { return totalAmt; }
	public String getProductNum() { return productNum; }
	public String getCouponIconUri() { return couponIconUri; }
	public int getCoupon() { return coupon; }
	public void setCoupon(int coupon) { this.coupon = coupon; }
	public List<Products> getProducts() { return products; }
	public List<Coupons> getCoupons() { return coupons; }
}
