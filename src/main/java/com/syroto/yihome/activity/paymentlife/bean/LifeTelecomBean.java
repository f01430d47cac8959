/*
 * Response listing staff contacts: the base-class status fields plus rows, each holding a name, a
 * staff number, phone, weixin, email and picture URL, all as read-only strings.
 */
package com.syroto.yihome.activity.paymentlife.bean;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 营业厅客户经理
 */
public class LifeTelecomBean extends BaseInfo {
	private List<RowsEntity> rows;

	public List<RowsEntity> getRows() {
		return rows;
	}

	public static class RowsEntity {
		private String userName;
		// 工号
		private String userMom;
		private String phoneNum;
		private String weixin;
		private String email;
		private String picurl;

		public String getUserName() {
			return userName;
		}

		public String getUserMom() {
			return userMom;
		}

		public String getPhoneNum() {
			return phoneNum;
		}

		public String getWeixin() {
			return weixin;
		}

		public String getEmail() {
			return email;
		}

		public String getPicurl() {
			return picurl;
		}
	}
}
