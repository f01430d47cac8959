/*
 * Computes a list's full content height by measuring every adapter item, then sets that as the
 * list's layout height.
 */
package com.solbelor.util;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView高度计算
 */
public class ListViewUtil {

	/**
	 * 全部条目（含分隔线）的高度
	 */
	public static int listViewHeight(ListView listView, ListAdapter adapter) {
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Both specs of 0 mean unspecified, so each freshly built item reports its natural
			// size.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		// Dividers sit only between rows: three 100 px rows with a 2 px divider give 304; an empty
		// adapter gives 0.
		return height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
	}

	/**
	 * 按条目设置ListView的高度（嵌在ScrollView里时用）
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		listView.getLayoutParams().height = listViewHeight(listView, adapter);
		listView.requestLayout();
	}
}
