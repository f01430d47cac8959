/*
 * Holds one points task parsed from a server reply. Every field, including the point count and the
 * cycle and done flags, is a string, so callers compare against "1" or "0" rather than numbers.
 */
package com.syroto.yihome.activity.personal.moble;

/**
 * 积分任务
 */
public class IntegralMainInfo {

	private String name;
	private String description;
	// 可得积分
	private String num;
	// 1 每日任务，0 一次性任务
	private String isCycle;
	// 1 已完成，0 未完成
	private String isObtained;
	// 任务入口 APPROACH001-006
	private String actionKey;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getNum() {
		return num;
	}

	public String getIsCycle() {
		return isCycle;
	}

	public String getIsObtained() {
		return isObtained;
	}

	public String getActionKey() {
		return actionKey;
	}
}
