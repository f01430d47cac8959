/*
 * Response for showing sample-house pictures: each row carries only an image url, with status
 * fields inherited from BaseInfo.
 */
package com.syroto.yihome.activity.myservice.bean;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 样板房展示
 */
public class MyserviceHousesBean extends BaseInfo {
	private List<RowsEntity> rows;

	public List<RowsEntity> getRows() {
		return rows;
	}

	public static class RowsEntity {
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
