/*
 * Holds the payload of a push message. Which fields are filled depends on the message type:
 * bill-payment messages use the pay type fields, home-alarm messages the device fields.
 */
package com.cn.yitongbaitong.activity;

/**
 * 推送消息附带的数据
 */
public class PushInfo {

	// SERVICE003 生活缴费
	private String payTypeId;
	private String payTypeName;
	// HOME004 家庭报警
	private String deviceSerial;
	private String waringTime;
	private String deviceName;

	public String getPayTypeId() {
		return payTypeId;
	}

	public String getPayTypeName() {
		return payTypeName;
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public String getWaringTime() {
		return waringTime;
	}

	public String getDeviceName() {
		return deviceName;
	}
}
