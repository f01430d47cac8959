/*
 * Plain holder for one door-opening record row, with a getter and setter for each column of
 * t_users as DBOpenHandler creates it. categoid is kept as a string, 1 for success and 2 for
 * failure, and timeStr is kept as text rather than a parsed time.
 */
package com.syroto.yihome.activity.openclose.bean;

/**
 * 无网络时暂存在本地数据库（kmgm.db 表 t_users）的开门记录
 */
public class KmgmJLkmBean {
	private int id;
	private String uid;
	private String miaodouid;
	private String categoid;// 1：成功 2：失败
	private String msg;
	private String phone;
	private String timeStr;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMiaodouid() {
		return miaodouid;
	}

	public void setMiaodouid(String miaodouid) {
		this.miaodouid = miaodouid;
	}

	public String getCategoid() {
		return categoid;
	}

	public void setCategoid(String categoid) {
		this.categoid = categoid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}
}
