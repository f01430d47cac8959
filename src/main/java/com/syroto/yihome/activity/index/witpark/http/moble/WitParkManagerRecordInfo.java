/*
 * Models a page of records, each naming a park and a car number: rows holds entries of this same
 * class. Entry, exit, creation and current times are longs, and the payment amounts are strings.
 */
package com.syroto.yihome.activity.index.witpark.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

public	class WitParkManagerRecordInfo extends BaseInfo{

	/**
	 * Null until set; each element is another instance of this class.
	 */
	private List<WitParkManagerRecordInfo> rows;
	/**
	 * Times default to 0 when never set, so a record with no outTime reads 0.
	 */
	private long inTime;
	/**
	 * Payment amounts stay strings, so parse them before adding; for example, "5" + "3"
	 * concatenates to "53".
	 */
	private String cashPay;
	private String realPay;
	private String parkName;
	private long createTime;
	private String wholeMoney;
	private String carNum;
	private long currTime;
	private String id;
	private String rn;
	private String onlinePay;
	private long	outTime;
	
	public List<WitParkManagerRecordInfo> getRows() {
		return rows;
	}
	public void setRows(List<WitParkManagerRecordInfo> rows) {
		this.rows = rows;
	}
	public long getInTime() {
		return inTime;
	}
	public void setInTime(long inTime) {
		this.inTime = inTime;
	}
	public String getCashPay() {
		return cashPay;
	}
	public void setCashPay(String cashPay) {
		this.cashPay = cashPay;
	}
	public String getRealPay() {
		return realPay;
	}
	public void setRealPay(String realPay) {
		this.realPay = realPay;
	}
	public String getParkName() {
		return parkName;
	}
	public void setParkName(String parkName) {
		this.parkName = parkName;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getWholeMoney() {
		return wholeMoney;
	}
	public void setWholeMoney(String wholeMoney) {
		this.wholeMoney = wholeMoney;
	}
	public String getCarNum() {
		return carNum;
	}
	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}
	public long getCurrTime() {
		return currTime;
	}
	public void setCurrTime(long currTime) {
		this.currTime = currTime;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRn() {
		return rn;
	}
	public void setRn(String rn) {
		this.rn = rn;
	}
	public String getOnlinePay() {
		return onlinePay;
	}
	public void setOnlinePay(String onlinePay) {
		this.onlinePay = onlinePay;
	}
	public long getOutTime() {
		return outTime;
	}
	public void setOutTime(long outTime) {
		this.outTime = outTime;
	}
}
