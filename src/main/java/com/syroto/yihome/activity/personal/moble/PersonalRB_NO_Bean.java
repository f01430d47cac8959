/*
 * Response model listing the buildings of a residential compound; each row gives a building's id,
 * its name and the id of its compound.
 */
package com.syroto.yihome.activity.personal.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 小区楼栋列表
 */
public class PersonalRB_NO_Bean extends BaseInfo {

	private List<RowsEntity> rows;

	public List<RowsEntity> getRows() {
		return rows;
	}

	/**
	 * Implements Serializable, so a row can be carried as an Intent extra or in a Bundle.
	 */
	public static class RowsEntity implements Serializable {
		// 楼栋ID
		private String id;
		// 楼栋名称
		private String name;
		// 小区ID
		private String gardenId;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getGardenId() {
			return gardenId;
		}
	}
}
