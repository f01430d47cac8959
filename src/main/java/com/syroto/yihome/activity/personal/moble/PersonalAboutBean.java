/*
 * Response model for the about page: data is a list whose entries each hold a single URL string.
 */
package com.syroto.yihome.activity.personal.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 关于我们
 */
public class PersonalAboutBean extends BaseInfo {

	private List<DataEntity> data;

	public List<DataEntity> getData() {
		return data;
	}

	public static class DataEntity {
		private String aboutUrl;

		public String getAboutUrl() {
			return aboutUrl;
		}
	}
}
