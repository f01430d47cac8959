/*
 * Carries a response that lists repair subcategories, where each row holds only its repair content
 * text, beside the fields inherited from BaseInfo.
 */
package com.syroto.yihome.activity.myservice.bean;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 报修小类
 */
public class MyServiceDeclareBeanXList extends BaseInfo {
	private List<RowsEntity> rows;

	public List<RowsEntity> getRows() {
		return rows;
	}

	public static class RowsEntity {
		private String repairContent;

		public String getRepairContent() {
			return repairContent;
		}
	}
}
