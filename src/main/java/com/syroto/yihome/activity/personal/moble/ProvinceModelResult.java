/*
 * Wraps a province list reply whose rows are ProvinceModel items from the cascade library.
 */
package com.syroto.yihome.activity.personal.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

import kankan.com.mrwujay.cascade.model.ProvinceModel;

/**
 * 省份返回结果
 * 
 */
public class ProvinceModelResult extends BaseInfo {

	private List<ProvinceModel> rows;

	public List<ProvinceModel> getRows() {
		return rows;
	}

	public void setRows(List<ProvinceModel> rows) {
		this.rows = rows;
	}
}
