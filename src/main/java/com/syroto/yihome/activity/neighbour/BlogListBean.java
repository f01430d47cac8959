/*
 * Models the neighbour-watch post list response: rows of posts, each with its author, text, an
 * attachment string naming its images and a list of comments, plus a prefix for user icon paths.
 * Width and height are the only setters on a post, so a screen can store the first image's
 * measured size locally. comments starts as an empty list rather than null.
 */
package com.syroto.yihome.activity.neighbour;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 邻里守望列表
 */
public class BlogListBean extends BaseInfo {

	// 用户头像路径前缀
	private String userIconURLPrefix;
	private List<RowsEntity> rows;

	public String getUserIconURLPrefix() {
		return userIconURLPrefix;
	}

	public List<RowsEntity> getRows() {
		return rows;
	}

	public static class RowsEntity {
		private long id;
		private String userId;
		private String icon;
		private String nickname;
		private String content;
		// 图片 "地址_宽_高,地址_宽_高"
		private String attachment;
		private long createTime;
		// 第一张图片的宽高（本地）
		private String width;
		private String height;
		private List<CommentEntity> comments = new ArrayList<CommentEntity>();

		public long getId() {
			return id;
		}

		public String getUserId() {
			return userId;
		}

		public String getIcon() {
			return icon;
		}

		public String getNickname() {
			return nickname;
		}

		public String getContent() {
			return content;
		}

		public String getAttachment() {
			return attachment;
		}

		public long getCreateTime() {
			return createTime;
		}

		public void setWidth(String width) {
			this.width = width;
		}

		public void setHeight(String height) {
			this.height = height;
		}

		public List<CommentEntity> getComments() {
			return comments;
		}
	}

	/**
	 * 评论，beReplierId 不为空时是回复
	 */
	public static class CommentEntity {
		private String id;
		private String userId;
		private String nickname;
		private String content;
		private String beReplierId;
		private String beReplierName;

		public CommentEntity() {
		}

		/**
		 * Fills every field; pass null for beReplierId and beReplierName to build a plain comment
		 * rather than a reply, per the class comment.
		 */
		public CommentEntity(String id, String userId, String nickname, String content, String beReplierId, String beReplierName) {
			this.id = id;
			this.userId = userId;
			this.nickname = nickname;
			this.content = content;
			this.beReplierId = beReplierId;
			this.beReplierName = beReplierName;
		}

		public String getUserId() {
			return userId;
		}

		public String getNickname() {
			return nickname;
		}

		public String getContent() {
			return content;
		}

		public String getBeReplierName() {
			return beReplierName;
		}
	}
}
