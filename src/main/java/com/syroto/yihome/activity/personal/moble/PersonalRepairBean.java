/*
 * Holds a list of the user's repair requests, each with an id, content, an extra time value, an
 * address, a creation time and one picture URL, all Strings with getters and setters.
 */
package com.syroto.yihome.activity.personal.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 维修反馈
 * 
 */
public class PersonalRepairBean extends BaseInfo {
	public void setRows(List<RowsEntity> rows) {
		this.rows = rows;
	}

	public List<RowsEntity> getRows() {
		return rows;
	}

	/**
	 * rows is declared after its accessors and has no initializer, so it is null until it is
	 * assigned.
	 */
	private List<RowsEntity> rows;

	
	/**
	 * A single repair request. It holds only one picture URL, unlike the three slots in
	 * PersonalRD_Record.
	 */
	public static class RowsEntity {
		// 创建时间
		private String createTime;
		// 报修ID
		private String userRepairId;
		// 维修内容
		private String repairContent;
		// 附加时间
		private String times;
		// 地址
		private String addr;
		// 第一张照片URL
		private String picUrl1;

		
		public void setUserRepairId(String userRepairId) {
			this.userRepairId = userRepairId;
		}

		public void setRepairContent(String repairContent) {
			this.repairContent = repairContent;
		}

		

		public void setTimes(String times) {
			this.times = times;
		}

		public void setAddr(String addr) {
			this.addr = addr;
		}

		public String getUserRepairId() {
			return userRepairId;
		}

		public String getRepairContent() {
			return repairContent;
		}


		public String getTimes() {
			return times;
		}

		public String getAddr() {
			return addr;
		}

		
		public String getCreateTime() {
			return createTime;
		}

		
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		
		public String getPicUrl1() {
			return picUrl1;
		}

		
		public void setPicUrl1(String picUrl1) {
			this.picUrl1 = picUrl1;
		}

	}
}
