/*
 * Response model for a lot's free spaces. The count sits in the nested data instance and is read
 * as getData().getFreeNum().
 */
package com.syroto.yihome.activity.index.witpark.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

/**
 * 停车场空车位（park/query_parking_situation.htm）
 */
public class WitParkManagerInvitedParkNumInfo extends BaseInfo {
	private WitParkManagerInvitedParkNumInfo data;
	private String freeNum;

	public WitParkManagerInvitedParkNumInfo getData() { return data; }
	public String getFreeNum() { return freeNum; }
}
