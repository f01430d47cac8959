/*
 * Row model for the pinyin-sorted pickers. It has setters for name and sortLetters so client code
 * can assign them after parsing. WitparkSortAdapter groups rows by sortLetters and
 * PinyinComparator orders them by it.
 */
package com.syroto.yihome.activity.index.witpark.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 按拼音排序选择的条目：品牌、车型、停车场、车牌
 */
public class WitParkManagerCarAddBrandidInfo extends BaseInfo {
	private List<WitParkManagerCarAddBrandidInfo> rows;
	private String id;
	private String name;
	private String carNum;
	private String sortLetters;//拼音首字母（本地）

	public List<WitParkManagerCarAddBrandidInfo> getRows() { return rows; }
	public String getId() { return id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getCarNum() { return carNum; }
	public String getSortLetters() { return sortLetters; }
	public void setSortLetters(String sortLetters) { this.sortLetters = sortLetters; }
}
