/*
 * Models a car's location and trip statistics as one recursive type: the same class holds
 * coordinates and totals, and it also nests data, statisticsInfo and currGPS objects of its own
 * type. Every measurement is kept as a String, so callers parse numbers themselves and must handle
 * null for any value never set.
 */
package com.syroto.yihome.activity.index.witpark.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

public class WitParkManagerCarLocationInfo extends BaseInfo {

	/**
	 * Coordinates are strings here, while BNUtil's navigation helpers take doubles, so parse them
	 * first and guard against null or non-numeric text.
	 */
	private String longitude;
	private String latitude;
	private WitParkManagerCarLocationInfo data;
	/**
	 * Nested instances of this same class; each can carry its own coordinates and totals, so which
	 * level holds a value depends on how the instance was filled.
	 */
	private WitParkManagerCarLocationInfo statisticsInfo;
	private WitParkManagerCarLocationInfo currGPS;// 当前GPS点
	/**
	 * Totals and averages are unparsed strings and stay null when never set.
	 */
	private String totalFuelConsumption;
	private String avgSpeed;
	private String avgFuelConsumption;
	private String totalTripMileage;
	private String totalTripSecondTime;

	

	

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public WitParkManagerCarLocationInfo getData() {
		return data;
	}

	public void setData(WitParkManagerCarLocationInfo data) {
		this.data = data;
	}

	public WitParkManagerCarLocationInfo getStatisticsInfo() {
		return statisticsInfo;
	}

	public void setStatisticsInfo(WitParkManagerCarLocationInfo statisticsInfo) {
		this.statisticsInfo = statisticsInfo;
	}

	public WitParkManagerCarLocationInfo getCurrGPS() {
		return currGPS;
	}

	public void setCurrGPS(WitParkManagerCarLocationInfo currGPS) {
		this.currGPS = currGPS;
	}

	public String getTotalFuelConsumption() {
		return totalFuelConsumption;
	}

	public void setTotalFuelConsumption(String totalFuelConsumption) {
		this.totalFuelConsumption = totalFuelConsumption;
	}

	public String getAvgSpeed() {
		return avgSpeed;
	}

	public void setAvgSpeed(String avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public String getAvgFuelConsumption() {
		return avgFuelConsumption;
	}

	public void setAvgFuelConsumption(String avgFuelConsumption) {
		this.avgFuelConsumption = avgFuelConsumption;
	}

	public String getTotalTripMileage() {
		return totalTripMileage;
	}

	public void setTotalTripMileage(String totalTripMileage) {
		this.totalTripMileage = totalTripMileage;
	}

	public String getTotalTripSecondTime() {
		return totalTripSecondTime;
	}

	public void setTotalTripSecondTime(String totalTripSecondTime) {
		this.totalTripSecondTime = totalTripSecondTime;
	}


	

}
