/*
 * Serializable value object for one audio entry, holding a name, a duration, a snapshot URL, an
 * audio URL and a click-state string.
 */
package com.syroto.yihome.activity.homesecurity.model;

import java.io.Serializable;

/**
 * 音频对象
 *
 */
public class Radio implements Serializable
{
	private String name;//音频名称
	private String time;//时长
	private String snapUrl;//图片url
	private String radioUrl;//音频url
	private String stats="0";//点击状态，默认为0
	
	/**
	 * There is no no-argument constructor. stats is not a parameter, so each new object keeps "0"
	 * until setStats changes it.
	 */
	public Radio(String name, String time, String snapUrl, String radioUrl)
	{
		this.name = name;
		this.time = time;
		this.snapUrl = snapUrl;
		this.radioUrl = radioUrl;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getSnapUrl() {
		return snapUrl;
	}
	public void setSnapUrl(String snapUrl) {
		this.snapUrl = snapUrl;
	}
	public String getRadioUrl() {
		return radioUrl;
	}
	public void setRadioUrl(String radioUrl) {
		this.radioUrl = radioUrl;
	}
	public String getStats() {
		return stats;
	}
	public void setStats(String stats) {
		this.stats = stats;
	}
	
}
