/*
 * One recording returned by a cloud or local record query. Business creates it with its identity
 * fields fixed, then fills the server fields through setters.
 */
package com.syroto.yihome.activity.homesecurity.business.entity;

/**
 * 录像记录（云录像或设备录像）
 */
public class RecordInfo {
	public enum RecordType {
		DeviceLocal, PublicCloud
	}

	/**
	 * A random key into Business's record map, used by getRecord. It is unrelated to recordID.
	 */
	private String id;// 本地唯一标识
	/**
	 * The server's recordId as returned by the query.
	 */
	private String recordID;// 云录像编号
	private String chnlUuid;
	private String deviceId;
	/**
	 * Epoch milliseconds parsed from the server text, or 0 when parsing failed.
	 */
	private long startTime;
	private long endTime;
	private String backgroudImgUrl;// 缩略图
	private RecordType type;

	public RecordInfo(String id, RecordType type, String chnlUuid, String deviceId) {
		this.id = id;
		this.type = type;
		this.chnlUuid = chnlUuid;
		this.deviceId = deviceId;
	}

	public String getId() {
		return id;
	}

	public RecordType getType() {
		return type;
	}

	public String getChnlUuid() {
		return chnlUuid;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getRecordID() {
		return recordID;
	}

	public void setRecordID(String recordID) {
		this.recordID = recordID;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getBackgroudImgUrl() {
		return backgroudImgUrl;
	}

	public void setBackgroudImgUrl(String backgroudImgUrl) {
		this.backgroudImgUrl = backgroudImgUrl;
	}
}
