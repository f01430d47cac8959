/*
 * A Serializable coupon record with getters and setters for the amount, name, state and state
 * name, expiry, usage rules, terminal, method, log time, PDId and payment fields. Being
 * Serializable, it can be carried in Android Intent or Bundle extras.
 */
package com.syroto.yihome.activity.personal.moble;

import java.io.Serializable;

/**
 * 优惠券信息
 * 
 */
public class YhqInfo implements Serializable {
	/**
	 * A fixed serialVersionUID of 1L keeps stored forms readable across changes to the class, as
	 * long as the fields still match.
	 */
	private static final long serialVersionUID = 1L;
	// 金额
	private String Amt;
	// 优惠券名称
	private String DiscountName;
	// 优惠券状态
	private String state;

	/**
	 * statename has no field comment and is kept next to state without any check between them.
	 */
	private String statename;
	// 过期时间
	private String Expiry;
	// 使用原则
	private String UsePrinciple;
	// 产品限制
	private String ProductLimit;
	// 使用规则
	private String UseRule;
	// 使用终端
	private String CouponTerminal;
	// 使用方式
	private String OperationMethod;
	// 操作时间
	private String logtime;
	/**
	 * PDId has no comment in the code, and its setter takes a parameter named pDId.
	 */
	private String PDId;
	// 支付金额
	private String PayAmt;
	// 是否付款
	private String FlagPay;
	// 付款时间
	private String PayDate;
	// SerialNo
	private String SerialNo;
	// PassWD
	private String PassWD;
	// FlagShow
	private String FlagShow;
	// SendPhone
	private String SendPhone;

	
	public String getAmt() {
		return Amt;
	}

	
	public void setAmt(String amt) {
		// The parameter differs from the field only in case, so the plain assignment reaches the
		// field without needing this.
		Amt = amt;
	}

	
	public String getDiscountName() {
		return DiscountName;
	}

	
	public void setDiscountName(String discountName) {
		DiscountName = discountName;
	}

	
	public String getState() {
		return state;
	}

	
	public void setState(String state) {
		this.state = state;
	}

	
	public String getStatename() {
		return statename;
	}

	
	public void setStatename(String statename) {
		this.statename = statename;
	}

	
	public String getExpiry() {
		return Expiry;
	}

	
	public void setExpiry(String expiry) {
		Expiry = expiry;
	}

	
	public String getUsePrinciple() {
		return UsePrinciple;
	}

	
	public void setUsePrinciple(String usePrinciple) {
		UsePrinciple = usePrinciple;
	}

	
	public String getProductLimit() {
		return ProductLimit;
	}

	
	public void setProductLimit(String productLimit) {
		ProductLimit = productLimit;
	}

	
	public String getUseRule() {
		return UseRule;
	}

	
	public void setUseRule(String useRule) {
		UseRule = useRule;
	}

	
	public String getCouponTerminal() {
		return CouponTerminal;
	}

	
	public void setCouponTerminal(String couponTerminal) {
		CouponTerminal = couponTerminal;
	}

	
	public String getOperationMethod() {
		return OperationMethod;
	}

	
	public void setOperationMethod(String operationMethod) {
		OperationMethod = operationMethod;
	}

	
	/**
	 * A static getter that always returns the constant serialVersionUID, which is 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
	public String getSerialNo() {
		return SerialNo;
	}

	
	public void setSerialNo(String serialNo) {
		SerialNo = serialNo;
	}

	
	public String getPassWD() {
		return PassWD;
	}

	
	public void setPassWD(String passWD) {
		PassWD = passWD;
	}

	
	public String getFlagShow() {
		return FlagShow;
	}

	
	public void setFlagShow(String flagShow) {
		FlagShow = flagShow;
	}

	
	public String getSendPhone() {
		return SendPhone;
	}

	
	public void setSendPhone(String sendPhone) {
		SendPhone = sendPhone;
	}

	
	public String getLogtime() {
		return logtime;
	}

	
	public void setLogtime(String logtime) {
		this.logtime = logtime;
	}

	
	public String getPDId() {
		return PDId;
	}

	
	public void setPDId(String pDId) {
		// As with the other capitalized fields, the differing case of pDId lets the assignment
		// reach the field without this.
		PDId = pDId;
	}

	
	public String getPayAmt() {
		return PayAmt;
	}

	
	public void setPayAmt(String payAmt) {
		PayAmt = payAmt;
	}

	
	public String getFlagPay() {
		return FlagPay;
	}

	
	public void setFlagPay(String flagPay) {
		FlagPay = flagPay;
	}

	
	public String getPayDate() {
		return PayDate;
	}

	
	public void setPayDate(String payDate) {
		PayDate = payDate;
	}
}
