/*
 * Response model for a list of GPS points. The envelope's rows hold instances of the same class,
 * each with latitude and longitude as doubles, in the order the server returns them.
 */
package com.syroto.yihome.activity.index.witpark.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 行程轨迹点（golo/user/car/query_gps_info_list.htm）
 */
public class WitParkManagerCarLocationRouteDesInfo extends BaseInfo {
	private List<WitParkManagerCarLocationRouteDesInfo> rows;
	private double latitude;
	private double longitude;

	public List<WitParkManagerCarLocationRouteDesInfo> getRows() { return rows; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
}
