/*
 * Ad carousel reply: rows list the ads, each with a picture path, an int category code, a URL and
 * a customParam of JSON text, and fileURLPrefix is returned alongside them at the top level.
 */
package com.syroto.yihome.bean;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 广告轮播：图片地址前缀与广告列表
 */
public class IndexFragmentBean extends BaseInfo {

	private String fileURLPrefix;
	private List<RowsEntity> rows;

	public String getFileURLPrefix() {
		return fileURLPrefix;
	}

	public List<RowsEntity> getRows() {
		return rows;
	}

	public static class RowsEntity {
		private String pic;
		private int categoId;// 1 网页，2 电话，3 商品，4 店铺
		private String url;
		private String customParam;// JSON 串

		public String getPic() {
			return pic;
		}

		public int getCategoId() {
			return categoId;
		}

		public String getUrl() {
			return url;
		}

		public String getCustomParam() {
			return customParam;
		}
	}
}
