/*
 * Response model listing entries that mix an ad's id, picture, link and category with coupon
 * details and a status, each read through a getter.
 */
package com.syroto.yihome.activity.openclose.bean;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class KmgmYiyGGBean extends BaseInfo {
	/**
	 * Empty at construction and handed out by reference from getRows.
	 */
	private List<RowsEntity> rows = new ArrayList<RowsEntity>();

	public List<RowsEntity> getRows() {
		return rows;
	}

	public static class RowsEntity {
		/**
		 * The only int field in the row, so an absent category reads as 0 while every other field
		 * reads null.
		 */
		private int categoId;// 类型,0 普通广告，1：特惠
		private String adId;
		private String pic;
		private String url;
		/**
		 * Held as a String, so compare it as text rather than as a number.
		 */
		private String status;//状态 0:不领取    1：领取
		private String msg;

	    private String couponId;
		private String couponAmt;//面值
		private String expiry;//过期时间
		private String useRule;//名称
        private String couponName;//优惠券名称
        private String customParam;//自定义参数，优惠券id

		public String getStatus() {
			return status;
		}

		public String getMsg() {
			return msg;
		}

		public String getCouponId() {
			return couponId;
		}

		public String getCouponName() {
			return couponName;
		}

		public String getCustomParam() {
			return customParam;
		}

		public String getAdId() {
			return adId;
		}

		public String getPic() {
			return pic;
		}

		public String getUrl() {
			return url;
		}

		public String getCouponAmt() {
			return couponAmt;
		}

		public String getUseRule() {
			return useRule;
		}

		public String getExpiry() {
			return expiry;
		}

		public int getCategoId() {
			return categoId;
		}
	}
}
