/*
 * Wraps a response whose data list carries the app ID strings used for sharing; a caller reads
 * APPID from one of its elements.
 */
package com.syroto.yihome.activity.myservice.bean;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 微信分享的 APPID
 */
public class MyServiceWXAPPID extends BaseInfo {
	private List<DataEntity> data;

	public List<DataEntity> getData() {
		return data;
	}

	public static class DataEntity {
		private String APPID;

		public String getAPPID() {
			return APPID;
		}
	}
}
