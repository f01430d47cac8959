/*
 * Holds a list of the user's house links plus a total count and an icon prefix, with getters and
 * setters on both the wrapper and each RowsEntity. Each row names the garden, building and house
 * and carries the relation type, check time, check flag and the user's nickname, username and
 * icon.
 */
package com.syroto.yihome.activity.personal.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 个人信息
 * 
 */
public class PersonalHomeBean extends BaseInfo {
	/**
	 * total is stored on its own, and nothing here ties it to rows.size().
	 */
	private int total;
	/**
	 * userIconPrefix is kept once on the wrapper, not repeated in each row.
	 */
	private String userIconPrefix;
	/**
	 * rows has no initializer and stays null until setRows is called or the bean is filled.
	 */
	private List<RowsEntity> rows;

	public void setTotal(int total) {
		this.total = total;
	}

	public void setUserIconPrefix(String userIconPrefix) {
		this.userIconPrefix = userIconPrefix;
	}

	public void setRows(List<RowsEntity> rows) {
		this.rows = rows;
	}

	public int getTotal() {
		return total;
	}

	public String getUserIconPrefix() {
		return userIconPrefix;
	}

	public List<RowsEntity> getRows() {
		return rows;
	}

	public static class RowsEntity {
		private int userHouseId;
		private String gardenName;
		private String buildName;
		private String houseName;
		private int relationType;
		private int houseId;
		/**
		 * checkTime is a long, unlike the String times used in several other beans.
		 */
		private long checkTime;
		private String nickname;
		/**
		 * icon is typed Object, so getIcon returns whatever was stored, and callers must check its
		 * type before casting.
		 */
		private Object icon;
		/**
		 * checked is an int flag, and this class puts no limit on its range.
		 */
		private int checked;
		private String username;

		public int getUserHouseId() {
			return userHouseId;
		}

		
		public String getGardenName() {
			return gardenName;
		}

		
		public void setGardenName(String gardenName) {
			this.gardenName = gardenName;
		}

		
		public String getBuildName() {
			return buildName;
		}

		
		public void setBuildName(String buildName) {
			this.buildName = buildName;
		}

		
		public String getHouseName() {
			return houseName;
		}

		
		public void setHouseName(String houseName) {
			this.houseName = houseName;
		}

		public void setUserHouseId(int userHouseId) {
			this.userHouseId = userHouseId;
		}

		public void setRelationType(int relationType) {
			this.relationType = relationType;
		}

		public void setHouseId(int houseId) {
			this.houseId = houseId;
		}

		public void setCheckTime(long checkTime) {
			this.checkTime = checkTime;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setIcon(Object icon) {
			this.icon = icon;
		}

		public void setChecked(int checked) {
			this.checked = checked;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public int getRelationType() {
			return relationType;
		}

		public int getHouseId() {
			return houseId;
		}

		public long getCheckTime() {
			return checkTime;
		}

		public String getNickname() {
			return nickname;
		}

		public Object getIcon() {
			return icon;
		}

		public int getChecked() {
			return checked;
		}

		public String getUsername() {
			return username;
		}
	}
}
