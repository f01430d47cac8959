/*
 * Holds a server response of comments as a list of rows, each row carrying a nickname and the
 * comment text, on top of the fields inherited from BaseInfo.
 */
package com.syroto.yihome.activity.myservice.bean;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 社区民警评论
 */
public class MyServiceCommentBean extends BaseInfo {
	private List<RowsEntity> rows;

	public List<RowsEntity> getRows() {
		return rows;
	}

	public static class RowsEntity {
		private String nickname;
		private String comment;

		public String getNickname() {
			return nickname;
		}

		public String getComment() {
			return comment;
		}
	}
}
