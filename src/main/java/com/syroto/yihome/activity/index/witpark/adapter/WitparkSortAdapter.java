/*
 * Adapter over a list of named items, drawing each row from activity_witpark_sort_item with a
 * title and a catalog header. getView shows the header only on the row that getPositionForSection
 * reports as the first one for that row's letter. The list must therefore already be ordered by
 * sortLetters for each letter group to get a single header above it.
 */
package com.syroto.yihome.activity.index.witpark.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarAddBrandidInfo;

import java.util.List;

/**
 * 按首字母分组的列表，每组首行显示字母；type：1品牌 2车型 3车牌 4停车场，各类的行显示相同（name）
 */
public class WitparkSortAdapter extends WitParkBase {
	private List<WitParkManagerCarAddBrandidInfo> list;

	public WitparkSortAdapter(Context context, List<WitParkManagerCarAddBrandidInfo> list, int type) {
		super(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * 首字母第一次出现的位置，没有时为-1
	 */
	public int getPositionForSection(char section) {
		// Linear scan from the top, so each call costs O(n), and getView calls it once per
		// displayed row. The stored letter is upper-cased before it is compared with section.
		for (int i = 0; i < list.size(); i++) {
			String s = list.get(i).getSortLetters();
			if (s != null && s.length() > 0 && s.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.activity_witpark_sort_item, null);
		}
		WitParkManagerCarAddBrandidInfo info = list.get(position);
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		String letter = info.getSortLetters();
		if (letter != null && position == getPositionForSection(letter.charAt(0))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(letter);
		} else {
			catalog.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(info.getName());
		return convertView;
	}
}
