/*
 * Response model holding one nested coupon entry with its times; every value is read through a
 * getter, and none can be set from outside the class.
 */
package com.syroto.yihome.activity.openclose.bean;

import com.syroto.yihome.http.model.BaseInfo;

public class IndexHRedBean extends BaseInfo {

	/**
	 * Null until something fills it, so check what getData returns before reading the entity.
	 */
	private DataEntity data;
	

	public DataEntity getData() {
		return data;
	}


	/**
	 * Numeric fields start at 0 and String fields at null, so an absent value reads as 0 or null.
	 */
	public static class DataEntity {
		private int couponInfoId = 0;// 优惠券ID
		private String description;// 优惠券描述
		private int isActivating = 0;// 是否抽奖
		private int activityId = 0;// 抽奖编码
		private int couponType = 0;// couponType:link类型
		private String endTime;// 结束时间
		private String startTime;// 起始时间
		private String note;// 备注
		/**
		 * Kept as numbers, unlike the String start and end times above; the code gives no unit for
		 * them.
		 */
		private long beginTime = 0;
		private long currTime = 0; 
		public String getStartTime() {
			return startTime;
		}

		public String getDescription() {
			return description;
		}

		public String getEndTime() {
			return endTime;
		}

		public String getNote() {
			return note;
		}

		public int getCouponInfoId() {
			return couponInfoId;
		}

		public int getIsActivating() {
			return isActivating;
		}

		public int getActivityId() {
			return activityId;
		}

		public int getCouponType() {
			return couponType;
		}
		public long getBeginTime(){
			return beginTime;
		}
		public long getCurrTime(){
			return currTime;
		}

	}
}
