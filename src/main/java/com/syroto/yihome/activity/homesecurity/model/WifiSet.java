/*
 * Plain mutable bean: SSID and password strings plus integer mode and encryption-type codes. Each
 * is read and written through a getter and setter without checks, and the two ints default to 0.
 */
package com.syroto.yihome.activity.homesecurity.model;

/**
 * 设置给TUTK设备的wifi
 */
public class WifiSet {
	private String ssid;
	private String password;
	private int mode;
	private int enctype;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getEnctype() {
		return enctype;
	}

	public void setEnctype(int enctype) {
		this.enctype = enctype;
	}
}
