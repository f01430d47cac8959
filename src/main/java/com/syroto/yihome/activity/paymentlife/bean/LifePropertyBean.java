/*
 * Holds payment record rows on top of BaseInfo; every field, including amounts and times, is a
 * String and is passed through without parsing. LifePropertyAdapter reads rows, createTime and
 * payAmt from it.
 */
package com.syroto.yihome.activity.paymentlife.bean;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

public class LifePropertyBean extends BaseInfo {

	/**
	 * Stays null until setRows runs; LifePropertyAdapter then skips building its checked-state map
	 * and reports zero rows.
	 */
	private List<RowsEntity> rows;

	public void setRows(List<RowsEntity> rows) {
		this.rows = rows;
	}

	public List<RowsEntity> getRows() {
		return rows;
	}

	public static class RowsEntity {
		private String payId;
		private String payTypeName;
		/**
		 * Set directly as TextView text, so it is shown exactly as stored.
		 */
		private String payAmt;
		private String payContent;
		private String payTime;
		private String isPay;
		/**
		 * LifePropertyAdapter shows rows only when the first row's createTime is non-null, and
		 * displays the part before its first space.
		 */
		private String createTime;
		private String MyMoney;
		private String houseAddr;
		private String TotalAmt;
		private String period;

		public void setPayId(String payId) {
			this.payId = payId;
		}

		public void setPayTypeName(String payTypeName) {
			this.payTypeName = payTypeName;
		}

		public void setPayAmt(String payAmt) {
			this.payAmt = payAmt;
		}

		public void setPayContent(String payContent) {
			this.payContent = payContent;
		}

		public void setPayTime(String payTime) {
			this.payTime = payTime;
		}

		public void setIsPay(String isPay) {
			this.isPay = isPay;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public void setMyMoney(String MyMoney) {
			this.MyMoney = MyMoney;
		}

		public void setHouseAddr(String houseAddr) {
			this.houseAddr = houseAddr;
		}

		public void setTotalAmt(String TotalAmt) {
			this.TotalAmt = TotalAmt;
		}

		public void setPeriod(String period) {
			this.period = period;
		}

		public String getPayId() {
			return payId;
		}

		public String getPayTypeName() {
			return payTypeName;
		}

		public String getPayAmt() {
			return payAmt;
		}

		public String getPayContent() {
			return payContent;
		}

		public String getPayTime() {
			return payTime;
		}

		public String getIsPay() {
			return isPay;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getMyMoney() {
			return MyMoney;
		}

		public String getHouseAddr() {
			return houseAddr;
		}

		public String getTotalAmt() {
			return TotalAmt;
		}

		public String getPeriod() {
			return period;
		}
	}
}
