/*
 * One carousel item: either a local drawable resource id or a remote image url, plus the url to
 * open on click, with plain getters and setters that do no checks.
 */
package com.syroto.yihome.model;

/**
 * 轮播图的一项：本地图片或网络图片及点击地址
 */
public class SimpleMenu {
	private int imageRes;
	private String imageURL;
	private String url;

	public int getImageRes() {
		return imageRes;
	}

	public void setImageRes(int imageRes) {
		this.imageRes = imageRes;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
