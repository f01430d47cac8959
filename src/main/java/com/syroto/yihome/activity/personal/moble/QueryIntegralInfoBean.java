/*
 * Points reply model that nests itself: the outer object's data holds another instance whose num
 * is the total points and whose approaches list the tasks that earn more.
 */
package com.syroto.yihome.activity.personal.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 我的积分：总积分和获取积分的途径
 */
public class QueryIntegralInfoBean extends BaseInfo {

	private QueryIntegralInfoBean data;
	// 总积分
	private String num;
	// 积分任务
	private List<IntegralMainInfo> approaches;

	public QueryIntegralInfoBean getData() {
		return data;
	}

	public String getNum() {
		return num;
	}

	public List<IntegralMainInfo> getApproaches() {
		return approaches;
	}
}
