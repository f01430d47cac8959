/*
 * Product comment list response: rows of YhStoreDesActInfo plus a prefix used to build each
 * commenter's avatar address.
 */
package com.syroto.yihome.activity.index.modle;

import com.syroto.yihome.http.model.BaseInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 商品评价列表（shop/product/like/query_list.htm）
 */
public class YhStoreDesActBaen extends BaseInfo {
	private List<YhStoreDesActInfo> rows;
	/**
	 * Put before a row's icon value to form the full avatar address.
	 */
	private String userIconURLPrefix;//头像地址前缀

	public List<YhStoreDesActInfo> getRows() { return rows; }
	public String getUserIconURLPrefix() { return userIconURLPrefix; }

	/**
	 * A single comment row with commenter, text, time, product name and attached pictures. All
	 * fields are strings as received.
	 */
	public static class YhStoreDesActInfo implements Serializable {
		private String icon;
		private String nickname;
		private String commentInfo;
		private String createTime;
		private String productName;
		/**
		 * Several picture addresses in one string, so split on commas before loading each one.
		 */
		private String attachment;//图片，"url_x,url_y"

		public String getIcon() { return icon; }
		public String getNickname() { return nickname; }
		public String getCommentInfo() { return commentInfo; }
		public String getCreateTime() { return createTime; }
		public String getProductName() { return productName; }
		public String getAttachment() { return attachment; }
	}
}
