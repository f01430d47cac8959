/*
 * Lists payment records with a date and amount and, unless hideFlag is "1", a tappable check image
 * per row. The rows, the checked-state map and the listener are static, so every instance shares
 * them. A click flips one map entry, then refresh reports whether all or none are checked and
 * rebinds, and binding the last row hands the whole map to onSetMoney.
 */
package com.syroto.yihome.activity.paymentlife.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.paymentlife.LifePropertyAct;
import com.syroto.yihome.activity.paymentlife.bean.LifePropertyBean;
import com.syroto.yihome.adapter.CommonAdapter;

import java.util.HashMap;
import java.util.Map;

public class LifePropertyAdapter extends CommonAdapter {

	/**
	 * Assigned by the constructor through this.list, yet static, so a new adapter replaces the
	 * rows seen by init, QX and older instances.
	 */
	private static LifePropertyBean list;
	private String hideFlag;
	/**
	 * Keyed by row position from 0 to size minus 1; getView and the click handler unbox entries
	 * directly, so a key must exist for every bound row.
	 */
	private static Map<Integer, Boolean> isChecked;
	private boolean allChecked;
	private boolean hasChecked;
	static LifePropertyAct.OnLifePropertyAct setList;

	/**
	 * Must be called before any row is bound with a hideFlag other than "1", since getView and
	 * refresh call the listener directly.
	 */
	public static void setOnLifePropertyAct(LifePropertyAct.OnLifePropertyAct list2) {
		setList = list2;
	}

	public LifePropertyAdapter(Context context, LifePropertyBean list, String hideFlag) {
		super(context);
		this.list = list;
		this.hideFlag = hideFlag;
		if (this.list.getRows() != null) {
			init();
		}

	}

	public static void init() {
		isChecked = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.getRows().size(); i++) {
			isChecked.put(i, false);
		}
	}

	public static void QX() {
		isChecked = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.getRows().size(); i++) {
			isChecked.put(i, true);
		}
	}

	@Override
	public int getCount() {
		// Zero rows unless the first row exists and has a createTime; e.g. rows [r0 with null
		// createTime, r1] show nothing.
		if (list.getRows() == null || list.getRows().isEmpty()) {
			return 0;
		}
		if (list.getRows().get(0) == null) {
			return 0;
		}
		if (list.getRows().get(0).getCreateTime() == null) {
			return 0;
		}
		return list.getRows().size();
	}

	@Override
	public Object getItem(int position) {
		return list.getRows().get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder_property_list holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.paymentlife_item_life_property, null);
			holder = new Holder_property_list();
			holder.life_property_img = (ImageView) convertView.findViewById(R.id.life_property_img);
			holder.life_property_lin = (LinearLayout) convertView.findViewById(R.id.life_property_ITlin);
			holder.life_property_time = (TextView) convertView.findViewById(R.id.life_property_time);
			holder.life_property_money = (TextView) convertView.findViewById(R.id.life_property_money);
			convertView.setTag(holder);
		} else {
			holder = (Holder_property_list) convertView.getTag();
		}
		String str = list.getRows().get(position).getCreateTime();
		// Shows only the text before the first space of createTime, e.g. "day time" shows "day";
		// the value must contain a space.
		holder.life_property_time.setText(str.substring(0, str.indexOf(" ")));
		holder.life_property_money.setText(list.getRows().get(position).getPayAmt());
		if (hideFlag.equals("1")) {
			holder.life_property_lin.setVisibility(View.GONE);
		} else {
			holder.life_property_lin.setVisibility(View.VISIBLE);
			holder.life_property_img.setOnClickListener(new spsc_btClick(position));

			if (isChecked.get(position) == true) {
				holder.life_property_img.setImageResource(R.drawable.paymentlife_life_property_xz);
			} else {
				holder.life_property_img.setImageResource(R.drawable.paymentlife_life_property_wxz);
			}
			// 接口
			if (position == list.getRows().size() - 1) {
				// Fires when the last row is bound, so each full rebind, including the one refresh
				// triggers, passes the current map to onSetMoney.
				setList.onSetMoney(isChecked);
			}
		}

		return convertView;
	}

	static class Holder_property_list {
		ImageView life_property_img;
		LinearLayout life_property_lin;
		TextView life_property_time;
		TextView life_property_money;

	}

	class spsc_btClick implements View.OnClickListener {

		private int position;

		public spsc_btClick(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.life_property_img:
				if (isChecked.get(position) == false) {
					isChecked.put(position, true);
				} else {
					if (isChecked.get(position) == true) {
						isChecked.put(position, false);
					}
				}

				break;
			}

			refresh();
		}

		public void refresh() {
			// Reports onSetQXZ(true) only when every row is checked, and onSetQX(true) only when
			// none is; e.g. 2 of 3 checked gives onSetQXZ(false) and onSetQX(false).
			allChecked = true;
			for (int i = 0; i < list.getRows().size(); i++) {
				if (isChecked.get(i) == false) {
					allChecked = false;
				}
			}
			if (allChecked) {
				setList.onSetQXZ(true);
			} else {
				setList.onSetQXZ(false);
			}

			hasChecked = false;
			for (int i = 0; i < list.getRows().size(); i++) {
				if (isChecked.get(i) == true) {
					hasChecked = true;

				}
			}

			if (hasChecked) {
				setList.onSetQX(false);
			} else {
				setList.onSetQX(true);
			}
			notifyDataSetChanged();
		}
	}

}
