/*
 * Serializable holder for one logged lock operation: a lock name and two times, all kept as plain
 * strings with matching getters and setters, so any date parsing is left to callers.
 */
package com.syroto.yihome.bean;

import java.io.Serializable;

public class KmgmYqjl implements Serializable {
	private String MiaodouName;// 灵锁名称
	private String Logtime;// 操作时间
	private String DelDate;// 更新时间

	public String getMiaodouName() {
		return MiaodouName;
	}

	public void setMiaodouName(String miaodouName) {
		MiaodouName = miaodouName;
	}

	public String getLogtime() {
		return Logtime;
	}

	public void setLogtime(String logtime) {
		Logtime = logtime;
	}

	public String getDelDate() {
		return DelDate;
	}

	public void setDelDate(String delDate) {
		DelDate = delDate;
	}

}
