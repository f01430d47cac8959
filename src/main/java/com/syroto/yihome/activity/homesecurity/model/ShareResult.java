/*
 * Response model that adds the ShareInfo rows to BaseInfo; rows starts empty, not null.
 */
package com.syroto.yihome.activity.homesecurity.model;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 与后台交互时数据返回的结果,通过解析jason生成的对象
 */
public class ShareResult extends BaseInfo {
	// 返回记录的实体集合
	private List<ShareInfo> rows = new ArrayList<ShareInfo>();

	public List<ShareInfo> getRows() {
		return rows;
	}
}
