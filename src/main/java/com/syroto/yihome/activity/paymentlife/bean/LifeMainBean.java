/*
 * Extends BaseInfo and holds a list of payment-type rows; LifeMainAdapter shows each row's PicUrl
 * as an image and payTypeName as a label, and PayTypeId is not read by that adapter.
 */
package com.syroto.yihome.activity.paymentlife.bean;

import com.syroto.yihome.http.model.BaseInfo;

import java.io.Serializable;
import java.util.List;

public class LifeMainBean  extends BaseInfo {
	private List<RowsEntity> rows;

	public void setRows(List<RowsEntity> rows) {
		this.rows = rows;
	}

	public List<RowsEntity> getRows() {
		return rows;
	}

	/**
	 * Serializable, unlike the rows of LifePropertyBean, so a single row can be written with Java
	 * serialization.
	 */
	public static class RowsEntity implements Serializable {
		private String PayTypeId;

		private String payTypeName;

		private String PicUrl;

		public void setPayTypeId(String PayTypeId) {
			this.PayTypeId = PayTypeId;
		}

		public void setPayTypeName(String payTypeName) {
			this.payTypeName = payTypeName;
		}

		public void setPicUrl(String PicUrl) {
			this.PicUrl = PicUrl;
		}

		public String getPayTypeId() {
			return PayTypeId;
		}

		public String getPayTypeName() {
			return payTypeName;
		}

		public String getPicUrl() {
			return PicUrl;
		}
	}
}
