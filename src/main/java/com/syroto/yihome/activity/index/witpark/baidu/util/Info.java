/*
 * Serializable map marker that carries coordinates, an icon resource id, and the name, distance,
 * price and free-space text shown for a parking lot. The static infos list is one mutable list
 * shared across the process, so every screen that reads or rebuilds markers sees the same
 * contents.
 */
package com.syroto.yihome.activity.index.witpark.baidu.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图标注点：位置、图标和弹出框中显示的停车场信息
 */
public class Info implements Serializable {
	/** 当前地图上的标注点 */
	public static List<Info> infos = new ArrayList<Info>();
	private double latitude;
	private double longitude;
	private int imgId;
	private String name;
	private String distance;
	private String price;
	private String emptynum;//空车位

	public Info(double latitude, double longitude, int imgId, String name, String distance, String price, String emptynum) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.imgId = imgId;
		this.name = name;
		this.distance = distance;
		this.price = price;
		this.emptynum = emptynum;
	}

	/** 行程起终点（zan 未用） */
	public Info(double latitude, double longitude, int imgId, String name, String distance, int zan) {
		// Delegates with price and emptynum set to null, so code that shows a trip endpoint's
		// popup must allow those two getters to return null.
		this(latitude, longitude, imgId, name, distance, null, null);
	}

	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public int getImgId() { return imgId; }
	public String getName() { return name; }
	public String getDistance() { return distance; }
	public String getPrice() { return price; }
	public String getEmptynum() { return emptynum; }
}
