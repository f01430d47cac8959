/*
 * Holds a coupon-detail reply: a list of RowsEntity items, each carrying the coupon's name, state
 * and state name, expiry, usage rules, payment fields and merchant address and phone as Strings.
 * The class is read-only through its methods, and every value comes from however the bean is
 * filled.
 */
package com.syroto.yihome.activity.personal.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

public class PersonalCouponInfoBean extends BaseInfo {

	//优惠券集合
	private List<RowsEntity> rows;

	/**
	 * rows has no initializer, so it is null until the bean is filled, and callers should check it
	 * before iterating.
	 */
	public List<RowsEntity> getRows() {
		return rows;
	}

	/**
	 * One coupon entry. Every field is a String with only a getter, so numeric or date use, such
	 * as Amt or Expiry, needs parsing by the caller.
	 */
	public static class RowsEntity {
		// 折扣卷到期时间
		private String Expiry;
		// 折扣卷使用原则
		private String UsePrinciple;
		// 产品限制
		private String ProductLimit;
		// 使用规则
		private String UseRule;
		// 使用终端
		private String CouponTerminal;
		// 优惠券状态
		private String state;
		// 优惠券状态名称
		private String statename;
		// 优惠券名称
		private String DiscountName;
		// 优惠券使用方式
		private String OperationMethod;
		// 优惠券ID
		private String discountId;
		// Show
		private String FlagShow;
		// SerialNo
		private String SerialNo;
		// PassWD
		private String PassWD;
		// 电话号码
		private String SendPhone;
		// 优惠价格
		private String Amt;
		// PayAmt
		private String PayAmt;
		// Date
		private String PayDate;
		// FlagPay
		private String FlagPay;
		/**
		 * createTime is held as a String here, not as a number.
		 */
		private String createTime;
		//商家地址
		private String addr;
		//电话
		private String tel;

		/**
		 * Unlike most neighbouring fields, discountId starts with a lowercase letter.
		 */
		public String getDiscountId() {
			return discountId;
		}

		public String getDiscountName() {
			return DiscountName;
		}

		public String getState() {
			return state;
		}

		/**
		 * statename sits next to state, and nothing in this class keeps the two consistent.
		 */
		public String getStatename() {
			return statename;
		}

		public String getExpiry() {
			return Expiry;
		}

		public String getUsePrinciple() {
			return UsePrinciple;
		}

		public String getProductLimit() {
			return ProductLimit;
		}

		public String getUseRule() {
			return UseRule;
		}

		public String getCouponTerminal() {
			return CouponTerminal;
		}

		public String getOperationMethod() {
			return OperationMethod;
		}

		public String getSerialNo() {
			return SerialNo;
		}

		public String getPassWD() {
			return PassWD;
		}

		public String getFlagShow() {
			return FlagShow;
		}

		public String getSendPhone() {
			return SendPhone;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getAmt() {
			return Amt;
		}

		public String getPayAmt() {
			return PayAmt;
		}

		public String getFlagPay() {
			return FlagPay;
		}

		public String getPayDate() {
			return PayDate;
		}

		
		public String getAddr() {
			return addr;
		}

		
		public String getTel() {
			return tel;
		}
	}
}
