/*
 * Read-only holder for a visitor QR code: the encoded data plus address, logo and commercial
 * strings. The annotation makes Jackson skip JSON fields it does not know.
 */
package com.beltabex.sdk.domain.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 访客二维码：二维码内容、地址、logo 与广告图
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QRCode {

	private String data;
	private String address;
	private String logo;
	private String commercial;

	public String getData() {
		return data;
	}

	public String getAddress() {
		return address;
	}

	public String getLogo() {
		return logo;
	}

	public String getCommercial() {
		return commercial;
	}
}
