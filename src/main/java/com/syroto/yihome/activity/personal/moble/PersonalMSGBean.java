/*
 * Response model for the message list. rows starts as an empty ArrayList, so until parsing or
 * setRows replaces it, getRows returns an empty list rather than null.
 */
package com.syroto.yihome.activity.personal.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class PersonalMSGBean extends BaseInfo {

	private List<RowsEntity> rows = new ArrayList<>();

	public List<RowsEntity> getRows() {
		return rows;
	}

	public void setRows(List<RowsEntity> rows) {
		this.rows = rows;
	}

	/**
	 * One message. The id and readStatus are strings, and customParam keeps the raw push payload
	 * text for the caller to parse.
	 */
	public static class RowsEntity {
		private String id;
		private String title;
		private String content;
		private String createTime;
		// 0 未读，1 已读
		private String readStatus;
		// 推送内容（Push 的 JSON）
		private String customParam;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getReadStatus() {
			return readStatus;
		}

		public String getCustomParam() {
			return customParam;
		}
	}
}
