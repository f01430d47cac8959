/*
 * Response model that extends BaseInfo with entries, each an id, a title and a creation time kept
 * as a string. Unlike the alarm results, rows has no default, so getRows returns null until
 * parsing fills it.
 */
package com.syroto.yihome.activity.myservice.bean;

import com.syroto.yihome.http.model.BaseInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 业主须知 / 物业风采
 */
public class MyServiceStyleBean extends BaseInfo {
	private List<RowsEntity> rows;

	public List<RowsEntity> getRows() {
		return rows;
	}

	public static class RowsEntity implements Serializable {
		private String descriptionId;
		private String title;
		// 毫秒时间戳
		private String createTime;

		public String getDescriptionId() {
			return descriptionId;
		}

		public String getTitle() {
			return title;
		}

		public String getCreateTime() {
			return createTime;
		}
	}
}
