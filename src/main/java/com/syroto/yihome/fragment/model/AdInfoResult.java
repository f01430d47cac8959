/*
 * Response that adds a list of AdInfo rows to the common code and msg from BaseInfo.
 */
package com.syroto.yihome.fragment.model;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 小区弹框广告
 */
public class AdInfoResult extends BaseInfo {

	private List<AdInfo> rows;

	public List<AdInfo> getRows() {
		return rows;
	}
}
