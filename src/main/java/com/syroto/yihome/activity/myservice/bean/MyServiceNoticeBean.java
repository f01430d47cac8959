/*
 * Models a notice list response whose rows carry an id, title, content, creation time and a read
 * flag. Only the read flag can be changed after parsing, so a screen can mark a notice read
 * locally.
 */
package com.syroto.yihome.activity.myservice.bean;

import com.syroto.yihome.http.model.BaseInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 物业通知
 */
public class MyServiceNoticeBean extends BaseInfo {
	private List<RowsEntity> rows;

	public List<RowsEntity> getRows() {
		return rows;
	}

	/**
	 * Serializable, so a single row can be put into an Intent extra or a Bundle.
	 */
	public static class RowsEntity implements Serializable {
		private String messageId;
		private String title;
		private String content;
		private String createTime;
		// 0 未读
		private String isRead;

		public String getMessageId() {
			return messageId;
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

		public String getIsRead() {
			return isRead;
		}

		/**
		 * The only setter in the row; per the field comment, "0" means unread, so any other value
		 * set here marks the notice read.
		 */
		public void setIsRead(String isRead) {
			this.isRead = isRead;
		}
	}
}
