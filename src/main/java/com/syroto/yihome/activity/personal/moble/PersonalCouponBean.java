/*
 * Describes a coupon and also serves as the list wrapper: the same class holds rows of
 * PersonalCouponBean, so a reply parses into one outer bean whose rows are coupon beans. All
 * fields are Strings, and stats and catego are the only ones with non-null defaults.
 */
package com.syroto.yihome.activity.personal.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 * 
 */
public class PersonalCouponBean extends BaseInfo {

	//优惠券集合
	private List<PersonalCouponBean> rows = new ArrayList<PersonalCouponBean>();
	// 使用次数（orderCount）
	private String cnt;
	// 用户ID（userId）
	private String UserId;
	// 优惠券ID
	private String DiscountId;
	// 优惠券名称
	private String DiscountName;
	// 到期日期
	private String Expiry;
	// 优惠券图片地址
	private String PicUrl;
	// 优惠价格
	private String Amt;
	// 优惠券状态
	private String state;
	// 优惠点声明
	private String UseRule;
	// Show
	private String FlagShow;
	// SendPhone
	private String SendPhone;
	// Col1
	private String Col1;
	// Col2
	private String Col2;
	// Col3
	private String Col3;
	// PayAmt
	private String PayAmt;
	// FlagPay
	private String FlagPay;
	// Date
	private String PayDate;
	// SerialNo
	private String SerialNo;
	// PassWD
	private String PassWD;
	//地址
	private String addr;
	// 电话号码
	private String tel;
	//默认为未使用（即0）
	private String stats = "0";
	//默认为优惠券（即1）
	private String catego = "1";

	/**
	 * rows starts as an empty ArrayList, so a bean whose rows are never assigned returns an empty
	 * list rather than null.
	 */
	public List<PersonalCouponBean> getRows() {
		return rows;
	}

	
	/**
	 * cnt is a String, so callers must parse it before doing any arithmetic with it.
	 */
	public String getCnt() {
		return cnt;
	}

	
	public String getUserId() {
		return UserId;
	}

	
	public String getDiscountId() {
		return DiscountId;
	}

	
	public String getDiscountName() {
		return DiscountName;
	}

	
	public String getExpiry() {
		return Expiry;
	}

	
	public String getPicUrl() {
		return PicUrl;
	}

	
	public String getAmt() {
		return Amt;
	}

	
	public String getState() {
		return state;
	}

	
	public String getUseRule() {
		return UseRule;
	}

	
	public String getFlagShow() {
		return FlagShow;
	}

	
	public String getSendPhone() {
		return SendPhone;
	}

	
	public String getCol1() {
		return Col1;
	}

	
	public String getCol2() {
		return Col2;
	}

	
	public String getCol3() {
		return Col3;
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

	
	public String getSerialNo() {
		return SerialNo;
	}

	
	public String getPassWD() {
		return PassWD;
	}

	
	public String getAddr() {
		return addr;
	}

	
	public String getTel() {
		return tel;
	}


	
	/**
	 * stats is "0" until setStats changes it.
	 */
	public String getStats() {
		return stats;
	}


	
	/**
	 * This is the only setter, so through the class's own methods stats is the only field that can
	 * change after construction.
	 */
	public void setStats(String stats) {
		this.stats = stats;
	}


	
	/**
	 * catego has no setter, so through this class it keeps its default of "1".
	 */
	public String getCatego() {
		return catego;
	}

}
