/*
 * Response model for the parking-lot list, where the same class is both the envelope with rows and
 * each lot entry. Counts, distance and coordinates are all kept as strings, so longitude and
 * latitude must be parsed before they can be used as numbers.
 */
package com.syroto.yihome.activity.index.witpark.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 停车场（park/query_list.htm）
 */
public class WitParkInfo extends BaseInfo {
	private List<WitParkInfo> rows;
	private String name;
	private String freeNum;//空车位
	private String totalNum;//总车位
	private String distanceStr;//距离
	private String longitude;
	private String latitude;
	private String address;
	private String priceIntroduction;//收费说明
	private String workTime;
	private String type;//1室内 其他露天

	public List<WitParkInfo> getRows() { return rows; }
	public String getName() { return name; }
	public String getFreeNum() { return freeNum; }
	public String getTotalNum() { return totalNum; }
	public String getDistanceStr() { return distanceStr; }
	public String getLongitude() { return longitude; }
	public String getLatitude() { return latitude; }
	public String getAddress() { return address; }
	public String getPriceIntroduction() { return priceIntroduction; }
	public String getWorkTime() { return workTime; }
	public String getType() { return type; }
}
