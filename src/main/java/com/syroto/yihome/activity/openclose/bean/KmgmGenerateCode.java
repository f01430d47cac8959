/*
 * Response model carrying one image URL string, null until filled.
 */
package com.syroto.yihome.activity.openclose.bean;

import com.syroto.yihome.http.model.BaseInfo;

public class KmgmGenerateCode extends BaseInfo {

	private String imgurl;

	public String getImgurl() {
		return imgurl;
	}


}
