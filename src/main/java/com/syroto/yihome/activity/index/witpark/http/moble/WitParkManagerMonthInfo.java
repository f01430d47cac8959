/*
 * Response model for the user's parking cards, whose rows hold instances of the same class. Each
 * row ties a card to a lot (parkId, parkName) and a car (carId, carNum). status is a string while
 * type is an int, so status is compared with "0", "1" or "2" and type with 1 to 4.
 */
package com.syroto.yihome.activity.index.witpark.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 我的包月卡（user/park/card/query_list.htm）
 */
public class WitParkManagerMonthInfo extends BaseInfo {
	private List<WitParkManagerMonthInfo> rows;
	private String id;
	private String parkId;
	private String parkName;
	private String carId;
	private String carNum;
	private String endDate;//yyyy-MM-dd
	private String createTime;
	private String status;//0待认证 1已认证 2认证未通过
	private int type;//1月卡 2季卡 3半年卡 4年卡

	public List<WitParkManagerMonthInfo> getRows() { return rows; }
	public String getId() { return id; }
	public String getParkId() { return parkId; }
	public String getParkName() { return parkName; }
	public String getCarId() { return carId; }
	public String getCarNum() { return carNum; }
	public String getEndDate() { return endDate; }
	public String getCreateTime() { return createTime; }
	public String getStatus() { return status; }
	public int getType() { return type; }
}
