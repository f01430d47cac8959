/*
 * Compound list model that doubles as its own row type. Rows parsed from the server carry an id, a
 * name and a head letter, while the two-argument constructor builds local header rows that hold
 * only a letter and a style.
 */
package com.syroto.yihome.activity.personal.moble;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 小区信息（选择小区列表，style为"1"时是字母标题行）
 */
public class PlotInfo extends BaseInfo {

	private List<PlotInfo> rows;
	private String id;
	private String name;
	// 首字母
	private String headLetter;
	// 本地使用：1 为标题行
	private String style;

	public PlotInfo() {
	}

	/**
	 * Builds a header row. Its id and name stay null, so list code must check style before it uses
	 * them.
	 */
	public PlotInfo(String headLetter, String style) {
		this.headLetter = headLetter;
		this.style = style;
	}

	public List<PlotInfo> getRows() {
		return rows;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHeadLetter() {
		return headLetter;
	}

	public String getStyle() {
		return style;
	}
}
