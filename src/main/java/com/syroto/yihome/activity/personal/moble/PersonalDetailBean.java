/*
 * Response model for repair request details: rows holds entries of the nested RowsEntity type.
 */
package com.syroto.yihome.activity.personal.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 报修详情
 */
public class PersonalDetailBean extends BaseInfo {

	private List<RowsEntity> rows;

	public List<RowsEntity> getRows() {
		return rows;
	}

	/**
	 * One repair booking. Every field is a string, including the booking time and the status code,
	 * and the row also holds the requester's name and phone, the address, the repair content and a
	 * memo.
	 */
	public static class RowsEntity {
		// 预约时间
		private String times;
		// 3 待确认
		private String status;
		private String userName;
		private String repairContent;
		private String phone;
		private String addr;
		private String memo;

		public String getTimes() {
			return times;
		}

		public String getStatus() {
			return status;
		}

		public String getUserName() {
			return userName;
		}

		public String getRepairContent() {
			return repairContent;
		}

		public String getPhone() {
			return phone;
		}

		public String getAddr() {
			return addr;
		}

		public String getMemo() {
			return memo;
		}
	}
}
