/*
 * Shipping address model used both as the reply wrapper, through rows, and as each address in the
 * list. Every field is a string, and an address counts as the default when isDefault is "1".
 */
package com.syroto.yihome.activity.personal.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 收货地址
 */
public class ShipAddressMainInfo extends BaseInfo {

	private List<ShipAddressMainInfo> rows;
	private String addrId;
	private String contactName;
	private String contactPhone;
	private String provinceName;
	private String cityName;
	private String countyName;
	private String gardenId;
	private String gardenName;
	private String addr;
	// 1 默认地址
	private String isDefault;

	public List<ShipAddressMainInfo> getRows() {
		return rows;
	}

	public String getAddrId() {
		return addrId;
	}

	public String getContactName() {
		return contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCountyName() {
		return countyName;
	}

	public String getGardenId() {
		return gardenId;
	}

	public String getGardenName() {
		return gardenName;
	}

	public String getAddr() {
		return addr;
	}

	public String getIsDefault() {
		return isDefault;
	}

	/**
	 * isDefault is the only field that can change after parsing; all the other fields are
	 * read-only.
	 */
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
