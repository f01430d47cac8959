/*
 * Order progress response whose rows are this same class, each a step with status text, a note and
 * a creation time. createTime is a primitive long, so a missing value reads as 0 rather than null.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 订单进度（order/info/query_list.htm）
 */
public class MerchantOrderFormDesContinueInfo extends BaseInfo {
	private List<MerchantOrderFormDesContinueInfo> rows;
	private String statusInfo;
	private String note;
	private long createTime;

	public List<MerchantOrderFormDesContinueInfo> getRows() { return rows; }
	public String getStatusInfo() { return statusInfo; }
	public String getNote() { return note; }
	public long getCreateTime() { return createTime; }
}
