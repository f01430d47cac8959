/*
 * Carries an amount string, with a nested data field of the same type.
 */
package com.syroto.yihome.activity.index.witpark.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

public class WitParkManagerFpInfo extends BaseInfo {

	/**
	 * Kept as text, so callers must parse it; null if never set.
	 */
	private String amount;
	private WitParkManagerFpInfo data;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public WitParkManagerFpInfo getData() {
		return data;
	}

	public void setData(WitParkManagerFpInfo data) {
		this.data = data;
	}

}
