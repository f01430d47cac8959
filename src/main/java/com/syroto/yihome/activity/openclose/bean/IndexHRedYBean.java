/*
 * Result of a red-packet grab: the base-class status fields plus a data object whose detail text
 * describes what was won.
 */
package com.syroto.yihome.activity.openclose.bean;

import com.syroto.yihome.http.model.BaseInfo;

/**
 * 抢红包结果
 */
public class IndexHRedYBean extends BaseInfo {

	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		private String detail;// 抢到的内容说明

		public String getDetail() {
			return detail;
		}
	}
}
