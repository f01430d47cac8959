/*
 * Response model for invitation records: rows hold instances of the same class with lot name,
 * invited plate and visit time as strings. createTime is a long, unlike visitTime, so it can go
 * straight into a Date or a formatter.
 */
package com.syroto.yihome.activity.index.witpark.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 贵宾邀请记录（invite/query_list.htm）
 */
public class WitParkManagerInvitedRecodeInfo extends BaseInfo {
	private List<WitParkManagerInvitedRecodeInfo> rows;
	private String parkName;
	private String inviteCarNum;
	private String visitTime;
	private long createTime;//毫秒

	public List<WitParkManagerInvitedRecodeInfo> getRows() { return rows; }
	public String getParkName() { return parkName; }
	public String getInviteCarNum() { return inviteCarNum; }
	public String getVisitTime() { return visitTime; }
	public long getCreateTime() { return createTime; }
}
