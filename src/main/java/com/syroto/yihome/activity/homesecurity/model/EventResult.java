/*
 * Result of an event-list query: two int codes plus the list of EventInfo. All three are set at
 * construction and can be replaced through setters.
 */
package com.syroto.yihome.activity.homesecurity.model;

import java.util.ArrayList;

/**
 * 查询TUTK设备事件列表的结果
 */
public class EventResult {
	private int state;
	private int result;
	private ArrayList<EventInfo> infos;

	public EventResult(int state, int result, ArrayList<EventInfo> infos) {
		this.state = state;
		this.result = result;
		this.infos = infos;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setInfos(ArrayList<EventInfo> infos) {
		this.infos = infos;
	}
}
