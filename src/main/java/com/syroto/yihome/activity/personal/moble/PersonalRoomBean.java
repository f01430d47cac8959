/*
 * Response model listing the rooms of one building; each row carries only a room id and a display
 * name, both strings.
 */
package com.syroto.yihome.activity.personal.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 楼栋下的房间列表
 */
public class PersonalRoomBean extends BaseInfo {

	private List<RowsEntity> rows;

	public List<RowsEntity> getRows() {
		return rows;
	}

	public static class RowsEntity {
		// 房间ID
		private String id;
		// 房间名称
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
