/*
 * Serializable record describing one lock: its id and name, a key number and key name, the
 * community, garden and building it belongs to (each garden and building as both an id and a
 * name), and the applying user. Every field is a string with a plain getter and setter, and no
 * field is checked or converted, so null or empty values pass through unchanged.
 */
package com.syroto.yihome.bean;

import java.io.Serializable;

/**
 * 描述:灵锁
 * 
 */
public class MiaodouResult implements Serializable {
	/**
	 * Fixing the version at 1 keeps earlier serialized copies readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String MiaodouId;
	private String KeyNo;
	private String KeyName;
	private String Community;
	private String GardenId;
	private String GardenName;
	private String BuildingId;
	private String BuildingName;
	private String ApplyUser;
	/**
	 * Lowercase-n field, separate from MiaodouId; its accessors are getMiaodouname and
	 * setMiaodouname.
	 */
	private String Miaodouname;

	public String getMiaodouId() {
		return MiaodouId;
	}

	public void setMiaodouId(String miaodouId) {
		MiaodouId = miaodouId;
	}

	public String getKeyNo() {
		return KeyNo;
	}

	public void setKeyNo(String keyNo) {
		KeyNo = keyNo;
	}

	public String getKeyName() {
		return KeyName;
	}

	public void setKeyName(String keyName) {
		KeyName = keyName;
	}

	public String getCommunity() {
		return Community;
	}

	public void setCommunity(String community) {
		Community = community;
	}

	public String getGardenId() {
		return GardenId;
	}

	public void setGardenId(String gardenId) {
		GardenId = gardenId;
	}

	public String getGardenName() {
		return GardenName;
	}

	public void setGardenName(String gardenName) {
		GardenName = gardenName;
	}

	public String getBuildingId() {
		return BuildingId;
	}

	public void setBuildingId(String buildingId) {
		BuildingId = buildingId;
	}

	public String getBuildingName() {
		return BuildingName;
	}

	public void setBuildingName(String buildingName) {
		BuildingName = buildingName;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		// Static accessor for the serialization version; it holds no per-object data.
		return serialVersionUID;
	}

	/**
	 * @return the applyUser
	 */
	public String getApplyUser() {
		return ApplyUser;
	}

	/**
	 * @param applyUser
	 *            the applyUser to set
	 */
	public void setApplyUser(String applyUser) {
		ApplyUser = applyUser;
	}

	/**
	 * @return the miaodouname
	 */
	public String getMiaodouname() {
		return Miaodouname;
	}

	/**
	 * @param miaodouname
	 *            the miaodouname to set
	 */
	public void setMiaodouname(String miaodouname) {
		Miaodouname = miaodouname;
	}

}
