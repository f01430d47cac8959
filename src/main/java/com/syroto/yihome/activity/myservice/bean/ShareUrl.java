/*
 * Response that carries a single share page url on top of BaseInfo.
 */
package com.syroto.yihome.activity.myservice.bean;

import com.syroto.yihome.http.model.BaseInfo;

/**
 * 分享页面地址
 */
public class ShareUrl extends BaseInfo {
	private String url;

	public String getUrl() {
		return url;
	}
}
