package com.syroto.yihome.activity.index.merchant.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

/**
 * 用户默认收货地址（user/addr/query_default_addr.htm），无地址时 data 为空
 */
public class DefaultAddresInfo extends BaseInfo {
	private DefaultAddresInfo data;
	private String addrId;
	private String provinceName;
	private String cityName;
	private String countyName;
	private String gardenName;
	private String addr;
	private String contactName;
	private String contactPhone;

	public DefaultAddresInfo getData() { return data; }
	public String getAddrId() { return addrId; }
	public String getProvinceName() { return provinceName; }
	public String getCityName() { return cityName; }
	public String getCountyName() { return countyName; }
	public String getGardenName() { return gardenName; }
	public String getAddr() { return addr; }
	public String getContactName() { return contactName; }
	public String getContactPhone() { return contactPhone; }
}
