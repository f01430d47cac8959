/*
 * Holder for a device's control response: an int result, an int array type and the raw byte
 * buffer.
 */
package com.syroto.yihome.activity.homesecurity.model;

/**
 * 从TUTK设备收到的IO控制回应
 */
public class ReciveInfo {
	int result;
	private int[] type;
	private byte[] buffer;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int[] getType() {
		return type;
	}

	public void setType(int[] type) {
		this.type = type;
	}

	public byte[] getBuffer() {
		return buffer;
	}

	public void setBuffer(byte[] buffer) {
		this.buffer = buffer;
	}
}
