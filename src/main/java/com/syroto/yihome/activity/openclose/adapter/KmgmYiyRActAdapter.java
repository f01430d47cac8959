/*
 * Feeds an expandable list of open records. Groups come from the bean's info list, each titled by
 * its type, and children come from each group's data list, showing the lock name and log time. The
 * group icon switches with the expanded state, and child rows are not selectable.
 */
package com.syroto.yihome.activity.openclose.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.openclose.bean.KmgmYiyOpenRecordBean;

import java.util.HashMap;
import java.util.Map;

public class KmgmYiyRActAdapter extends BaseExpandableListAdapter {
	/**
	 * Static, so all instances share one map; each constructor call replaces it through init.
	 */
	private static Map<Integer, Boolean> isChecked;
	private KmgmYiyOpenRecordBean list;
	private Context mContext;

	public KmgmYiyRActAdapter(Context mContext, KmgmYiyOpenRecordBean list) {
		this.mContext = mContext;
		this.list = list;
		init();
	}

	public void init() {
		// Fills one false entry per group; for example, 3 groups give keys 0, 1 and 2, all false.
		isChecked = new HashMap<Integer, Boolean>();
		// 初始化数据
		for (int i = 0; i < list.getInfo().size(); i++) {
			isChecked.put(i, false);
		}
	}

	@Override
	public int getGroupCount() {
		return list.getInfo().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is read live from the group's data list, so it must match the rows the
		// views index into.
		return list.getInfo().get(groupPosition).getData().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.getInfo().get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.getInfo().get(groupPosition).getData().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions; child ids restart at 0 in each group.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		Holder_YR_Glist holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.openclose_item_tab_kmgm_record, null);
			holder = new Holder_YR_Glist();

			holder.kmgm_YR_item_bt = (TextView) convertView.findViewById(R.id.kmgm_YR_item_bt);
			holder.kmgm_YR_item_img = (ImageView) convertView.findViewById(R.id.kmgm_YR_item_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder_YR_Glist) convertView.getTag();
		}
		holder.kmgm_YR_item_bt.setText(list.getInfo().get(groupPosition).getType());
		// isExpanded is supplied by the list on each call, and the icon is set on every call
		// because views are recycled.
		if (isExpanded) {
			holder.kmgm_YR_item_img.setImageResource(R.drawable.openclose_kmgm_ok);
		} else {
			holder.kmgm_YR_item_img.setImageResource(R.drawable.openclose_kmgm_no);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		Holder_YR_Clist holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.openclose_item_tab_kmgm_record2, null);
			holder = new Holder_YR_Clist();
			holder.kmgm_YR_item2_bt = (TextView) convertView.findViewById(R.id.kmgm_YR_item2_bt);
			holder.kmgm_YR_item2_nr = (TextView) convertView.findViewById(R.id.kmgm_YR_item2_nr);

			convertView.setTag(holder);
		} else {
			holder = (Holder_YR_Clist) convertView.getTag();
		}

		holder.kmgm_YR_item2_bt.setText(list.getInfo().get(groupPosition).getData().get(childPosition).getF_miaodou_name());
		holder.kmgm_YR_item2_nr.setText(list.getInfo().get(groupPosition).getData().get(childPosition).getLogtime());

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false makes child rows non-selectable.
		return false;
	}

	static class Holder_YR_Clist {
		TextView kmgm_YR_item2_bt;
		TextView kmgm_YR_item2_nr;
	}

	static class Holder_YR_Glist {
		TextView kmgm_YR_item_bt;
		ImageView kmgm_YR_item_img;
		/**
		 * Only the title and icon are looked up in getGroupView.
		 */
		LinearLayout kmgm_YR_item_lin;
	}
}
