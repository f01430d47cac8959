/*
 * Menu response that adds a row list to BaseInfo; each row has an action key, a display name and
 * an icon url, and MyGridAdapter shows them.
 */
package com.syroto.yihome.fragment.model;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 首页菜单
 */
public class IndexFragmentBean2 extends BaseInfo {

	/**
	 * Null when absent; MyGridAdapter.getCount treats null as zero cells.
	 */
	private List<RowsEntity> rows;

	public List<RowsEntity> getRows() {
		return rows;
	}

	public static class RowsEntity {
		// 菜单入口 HomeMenu001-009
		private String actionKey;
		private String name;
		private String icon;

		public String getActionKey() {
			return actionKey;
		}

		public String getName() {
			return name;
		}

		public String getIcon() {
			return icon;
		}
	}
}
