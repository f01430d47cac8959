/*
 * Models service phone numbers grouped by category: info holds one entry per category name, and
 * each entry's data list holds contacts with a user name and a phone number.
 */
package com.syroto.yihome.activity.myservice.bean;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 服务电话（按类别分组）
 */
public class MyServicePhoneBean extends BaseInfo {
	private List<InfoEntity> info;

	public List<InfoEntity> getInfo() {
		return info;
	}

	public static class InfoEntity {
		// 类别名称
		private String calltype;
		private List<DataEntity> data;

		public String getCalltype() {
			return calltype;
		}

		public List<DataEntity> getData() {
			return data;
		}
	}

	/**
	 * Declared at the top level of the bean rather than inside InfoEntity, but used only as the
	 * element type of InfoEntity's data list.
	 */
	public static class DataEntity {
		private String username;
		private String phonenum;

		public String getUsername() {
			return username;
		}

		public String getPhonenum() {
			return phonenum;
		}
	}
}
