/*
 * Serializable record of one device event: the device uid, its time as an STimeDay, and event and
 * status bytes. Only event and status can be read back.
 */
package com.syroto.yihome.activity.homesecurity.model;

import java.io.Serializable;

/**
 * TUTK设备的事件记录
 */
public class EventInfo implements Serializable {
	private String uid;
	private STimeDay stimeDay;
	private byte event;
	private byte status;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setStimeDay(STimeDay stimeDay) {
		this.stimeDay = stimeDay;
	}

	public byte getEvent() {
		return event;
	}

	public void setEvent(byte event) {
		this.event = event;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
