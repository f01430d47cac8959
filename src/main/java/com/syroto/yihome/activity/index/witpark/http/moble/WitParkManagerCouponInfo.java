/*
 * Response model for the user's parking coupons. Rows hold instances of the same class, each
 * giving the lot name, start date, end date and amount, all kept as strings as received.
 */
package com.syroto.yihome.activity.index.witpark.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 停车券（user/park/coupon/query_list.htm）
 */
public class WitParkManagerCouponInfo extends BaseInfo {
	private List<WitParkManagerCouponInfo> rows;
	private String parkName;
	private String startDate;
	private String endDate;
	private String amount;

	public List<WitParkManagerCouponInfo> getRows() { return rows; }
	public String getParkName() { return parkName; }
	public String getStartDate() { return startDate; }
	public String getEndDate() { return endDate; }
	public String getAmount() { return amount; }
}
