/*
 * Default address response: it inherits the address fields and nests another instance in data,
 * which is null when the user has no address, so check getData() first.
 */
package com.syroto.yihome.activity.index.merchant.http.moble;

import com.syroto.yihome.activity.personal.moble.ShipAddressMainInfo;

/**
 * 用户默认收货地址（user/addr/query_default_addr.htm）：收货地址的字段，放在 data 中，无地址时 data 为空
 */
public class DefaultAddresInfo extends ShipAddressMainInfo {
	private DefaultAddresInfo data;

	public DefaultAddresInfo getData() { return data; }
}
