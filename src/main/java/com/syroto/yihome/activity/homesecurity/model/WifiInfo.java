/*
 * Serializable entry for one Wi-Fi access point. ssid has a getter and setter, while mode,
 * enctype, signal and status can only be set.
 */
package com.syroto.yihome.activity.homesecurity.model;

import java.io.Serializable;

/**
 * TUTK设备搜到的wifi热点
 */
public class WifiInfo implements Serializable {
	private String ssid;
	private byte mode;
	private byte enctype;
	private byte signal;
	private byte status;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public void setEnctype(byte enctype) {
		this.enctype = enctype;
	}

	public void setSignal(byte signal) {
		this.signal = signal;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
