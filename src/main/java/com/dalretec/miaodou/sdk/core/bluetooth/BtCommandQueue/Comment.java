/*
 * Holds one door-open record: its start is stamped with System.nanoTime when the object is built,
 * and text and time values are filled in later through the setters.
 */
package com.dalretec.miaodou.sdk.core.bluetooth.BtCommandQueue;

/**
 * 开门请求的记录：结果说明与耗时（毫秒）
 */
public class Comment {

	private final long createtime = System.nanoTime();
	private String comment;
	private String atime;

	public long getCreatetime() {
		return createtime;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}
}
