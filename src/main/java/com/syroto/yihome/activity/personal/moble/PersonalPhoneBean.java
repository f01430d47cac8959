/*
 * Response model for the room owner check: data says whether the room already has an owner and
 * holds the partly hidden owner phone number as a string.
 */
package com.syroto.yihome.activity.personal.moble;

import com.syroto.yihome.http.model.BaseInfo;

/**
 * 户主检查：是否已有户主、户主手机号段
 */
public class PersonalPhoneBean extends BaseInfo {

	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		// 房间是否已有户主
		private boolean holder;
		// 户主手机号（部分隐藏）
		private String mobileSection;

		public boolean isHolder() {
			return holder;
		}

		public String getMobileSection() {
			return mobileSection;
		}
	}
}
