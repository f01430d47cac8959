/*
 * Models a page of trip routes: rows holds route entries, total a count, and statisticsInfo a
 * nested summary, all of this same class. Each entry has start and end coordinates as doubles, and
 * trip distance, time and fuel figures as strings.
 */
package com.syroto.yihome.activity.index.witpark.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

public class WitParkManagerCarLocationRouteInfo extends BaseInfo {

	/**
	 * Null until set; each element is another instance of this class, so check for null before
	 * iterating.
	 */
	private List<WitParkManagerCarLocationRouteInfo> rows;
	/**
	 * Defaults to 0 and is stored separately, not computed from rows.size().
	 */
	private int total;
	private WitParkManagerCarLocationRouteInfo statisticsInfo;
	/**
	 * These doubles default to 0.0 when never set, which cannot be told apart from a real zero
	 * coordinate.
	 */
	private double longitude_start;// 开始经度
	private double latitude_start;// 开始纬度
	private double longitude_end;// 结束经度
	private double latitude_end;// 结束纬度
	/**
	 * Capitalised field names differ from their setter parameters only by case, so the setters
	 * assign without this; for example, setTripMileage(m) writes TripMileage.
	 */
	private String TripMileage;
	private String TripTime;
	private String TripStartTime;
	private String TripEndTime;
	private String totalFuelConsumption;
	private String avgSpeed;
	private String avgFuelConsumption;
	private String totalTripMileage;
	private String totalTripSecondTime;
	/**
	 * Per-trip fuel figure as a string, distinct from the totalFuelConsumption summary above.
	 */
	private String FuelConsumption;

	public String getFuelConsumption() {
		return FuelConsumption;
	}

	public void setFuelConsumption(String fuelConsumption) {
		FuelConsumption = fuelConsumption;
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

	public List<WitParkManagerCarLocationRouteInfo> getRows() {
		return rows;
	}

	public void setRows(List<WitParkManagerCarLocationRouteInfo> rows) {
		this.rows = rows;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public WitParkManagerCarLocationRouteInfo getStatisticsInfo() {
		return statisticsInfo;
	}

	public void setStatisticsInfo(WitParkManagerCarLocationRouteInfo statisticsInfo) {
		this.statisticsInfo = statisticsInfo;
	}

	public String getTripStartTime() {
		return TripStartTime;
	}

	public void setTripStartTime(String tripStartTime) {
		TripStartTime = tripStartTime;
	}

	public String getTripEndTime() {
		return TripEndTime;
	}

	public void setTripEndTime(String tripEndTime) {
		TripEndTime = tripEndTime;
	}

	public String getTripMileage() {
		return TripMileage;
	}

	public void setTripMileage(String tripMileage) {
		TripMileage = tripMileage;
	}

	public String getTripTime() {
		return TripTime;
	}

	public void setTripTime(String tripTime) {
		TripTime = tripTime;
	}

	/**
	 * The accessors keep the underscore field names exactly, for example getLongitude_start.
	 */
	public double getLongitude_start() {
		return longitude_start;
	}

	public void setLongitude_start(double longitude_start) {
		this.longitude_start = longitude_start;
	}

	public double getLatitude_start() {
		return latitude_start;
	}

	public void setLatitude_start(double latitude_start) {
		this.latitude_start = latitude_start;
	}

	public double getLongitude_end() {
		return longitude_end;
	}

	public void setLongitude_end(double longitude_end) {
		this.longitude_end = longitude_end;
	}

	public double getLatitude_end() {
		return latitude_end;
	}

	public void setLatitude_end(double latitude_end) {
		this.latitude_end = latitude_end;
	}

}
