/*
 * Bill detail reply that also serves as its own row type. Each row has a description, an amount
 * string, a trade number and a status code, and its creation time is a long rather than a string.
 */
package com.syroto.yihome.activity.personal.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 钱包账单明细
 */
public class WalletDetailBean extends BaseInfo {

	private List<WalletDetailBean> rows;
	private String description;
	private long createTime;
	private String money;
	// 交易号
	private String tradeNo;
	// 0 处理中，1 成功，2 失败
	private String status;

	public List<WalletDetailBean> getRows() {
		return rows;
	}

	public String getDescription() {
		return description;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getMoney() {
		return money;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public String getStatus() {
		return status;
	}
}
