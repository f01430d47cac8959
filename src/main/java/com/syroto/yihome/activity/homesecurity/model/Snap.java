/*
 * One snapshot entry holding its name, time text and image path. Only the click state can change
 * after construction.
 */
package com.syroto.yihome.activity.homesecurity.model;

import java.io.Serializable;

/**
 * 抓拍图片对象
 */
public class Snap implements Serializable {
	private String name;//监控名称
	private String time;//抓拍时间
	private String url;//图片路径
	/**
	 * Kept as a String. It starts as "0" until setStats changes it.
	 */
	private String stats = "0";//点击状态，默认为0

	public Snap(String name, String time, String url) {
		this.name = name;
		this.time = time;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getUrl() {
		return url;
	}

	public String getStats() {
		return stats;
	}

	public void setStats(String stats) {
		this.stats = stats;
	}
}
