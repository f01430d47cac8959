/*
 * Holds one advertisement entry: an id, a category number, a picture string, a link url and an
 * extra parameter, all read only through getters.
 */
package com.syroto.yihome.fragment.model;

/**
 * 广告：pic 为 "地址_宽_高"，categoId 1 网页、2 电话、3 商品、4 商铺
 */
public class AdInfo {

	private int adId;
	private int categoId;
	/**
	 * Starts as an empty string, so getPic returns "" rather than null when nothing assigns it.
	 */
	private String pic = "";
	private String url;
	private String customParam;

	public int getAdId() {
		return adId;
	}

	public int getCategoId() {
		return categoId;
	}

	public String getPic() {
		return pic;
	}

	public String getUrl() {
		return url;
	}

	public String getCustomParam() {
		return customParam;
	}
}
