/*
 * Pairs a device address with a virtual key for one door-open request, plus a record object that
 * stays null until initCommon creates it.
 */
package com.dalretec.miaodou.sdk.core.bluetooth.BtCommandQueue;

import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

/**
 * 一次开门请求：设备地址与钥匙
 */
public class OpenDoorPair {

	private final String address;
	private final MDVirtualKey key;
	private Comment lastComment;

	public OpenDoorPair(String address, MDVirtualKey key) {
		this.address = address;
		this.key = key;
	}

	/** 新建本次请求的记录（记下开始时间） */
	public void initCommon() {
		// Each call replaces the previous record, so the nanoTime start stamp restarts from this
		// moment.
		lastComment = new Comment();
	}

	public String getAddress() {
		return address;
	}

	public MDVirtualKey getKey() {
		return key;
	}

	public Comment getLastComment() {
		return lastComment;
	}
}
