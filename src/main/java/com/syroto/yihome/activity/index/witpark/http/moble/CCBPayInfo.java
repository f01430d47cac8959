/*
 * Carries a payment response: amount, description, trade number and URL, all as strings.
 */
package com.syroto.yihome.activity.index.witpark.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

/**
 * Getters only; nothing in this class sets the fields, so callers can read but not change them.
 */
public class CCBPayInfo extends BaseInfo {

	private String amount;
	private String description;
	private String tradeNO;
	private String url;

	public String getAmount() {
		return amount;
	}

	public String getTradeNO() {
		return tradeNO;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

}
