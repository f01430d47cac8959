/*
 * Immutable identity of one device channel. Its uuid "deviceCode_index" (e.g. "ABC_0") is the key
 * Business uses in its channel cache.
 */
package com.syroto.yihome.activity.homesecurity.business.entity;

/**
 * 乐橙设备的一个通道
 */
public class ChannelInfo {
	private final String uuid;
	private final String deviceCode;
	private final int index;

	public ChannelInfo(String deviceCode, int index) {
		this.deviceCode = deviceCode;
		this.index = index;
		this.uuid = deviceCode + "_" + index;
	}

	public String getUuid() {
		return uuid;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public int getIndex() {
		return index;
	}
}
