/*
 * Carries a balance string, with a nested data field of the same type.
 */
package com.syroto.yihome.activity.index.witpark.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

public class WitParkManagerInfo extends BaseInfo {

	/**
	 * Text, not a number; null until set.
	 */
	private String	balance;
	private WitParkManagerInfo data;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public WitParkManagerInfo getData() {
		return data;
	}

	public void setData(WitParkManagerInfo data) {
		this.data = data;
	}

}
