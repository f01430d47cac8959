/*
 * Response model listing rows that each pair a qrcodeId with a user id, a garden id and an expiry
 * string.
 */
package com.syroto.yihome.activity.openclose.bean;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class KmgmCodeVisitorBean extends BaseInfo{
	/**
	 * Starts as an empty list, and getRows hands back this same instance rather than a copy.
	 */
	private List<RowsEntity> rows = new ArrayList<RowsEntity>();

	public List<RowsEntity> getRows() {
		return rows;
	}

	public static class RowsEntity extends BaseInfo {
		private String expiry;// 二维码过期时间
		private String qrcodeId;
		private String userId;
		private String gardenId;

		public String getExpiry() {
			return expiry;
		}

		public String getUserId() {
			return userId;
		}

		public String getGardenId() {
			return gardenId;
		}

		public String getQrcodeId() {
			return qrcodeId;
		}
	}
}
