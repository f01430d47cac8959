/*
 * Holds all of a user's garden, building and house entries along with a total count. Each
 * RowsEntity stores ids as ints and names as Strings, and the names start as "".
 */
package com.syroto.yihome.activity.personal.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 个人所有的小区信息
 * 
 */
public class PlotMyInfo extends BaseInfo {

	/**
	 * rows has no initializer and is null until setRows runs or the bean is filled.
	 */
	private List<RowsEntity> rows;
	// 用户小区的总条目
	private int total;

	/**
	 * 小区条目
	 * 
	 */
	public static class RowsEntity {
		// 楼栋名称
		private String buildName = "";
		// 小区楼号ID
		private int buildId;
		// 小区ID
		private int gardenId;
		// 小区名称
		private String gardenName = "";
		// 房间ID
		private int houseId;
		// 房间名称
		private String houseName = "";
		// 是否checked
		private int checked;

		public void setHouseName(String houseName) {
			this.houseName = houseName;
		}

		public void setBuildName(String buildName) {
			this.buildName = buildName;
		}

		public void setHouseId(int houseId) {
			this.houseId = houseId;
		}

		public void setChecked(int checked) {
			this.checked = checked;
		}

		public void setBuildId(int buildId) {
			this.buildId = buildId;
		}

		public void setGardenName(String gardenName) {
			this.gardenName = gardenName;
		}

		public void setGardenId(int gardenId) {
			this.gardenId = gardenId;
		}

		/**
		 * The getter returns Object even though the field is a String, so callers need toString or
		 * a cast.
		 */
		public Object getHouseName() {
			return houseName;
		}

		/**
		 * Like getHouseName, this returns the String field typed as Object.
		 */
		public Object getBuildName() {
			return buildName;
		}

		public int getHouseId() {
			return houseId;
		}

		public int getChecked() {
			return checked;
		}

		public int getBuildId() {
			return buildId;
		}

		public String getGardenName() {
			return gardenName;
		}

		public int getGardenId() {
			return gardenId;
		}

	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setRows(List<RowsEntity> rows) {
		this.rows = rows;
	}

	public int getTotal() {
		return total;
	}

	public List<RowsEntity> getRows() {
		return rows;
	}
}
