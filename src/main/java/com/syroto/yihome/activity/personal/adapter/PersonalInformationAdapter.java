/*
 * Shows one row per entry of a string array, using a single layout whose two inner containers are
 * switched by position. Rows at positions 5 to 8 show the second container and never get their
 * text set. Every other row shows the first container with the array string. Two divider images
 * are hidden only at the first and eleventh positions.
 */
package com.syroto.yihome.activity.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.adapter.CommonAdapter;

public class PersonalInformationAdapter extends CommonAdapter {
	private String[] list;

	public PersonalInformationAdapter(Context mContext, String[] list) {
		super(mContext);
		this.list = list;
	}

	@Override
	public int getCount() {
		// The array must be non-null; its length is the row count.
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public View getView(int position, View converView, ViewGroup viewgroup) {
		String bean = (String) getItem(position);
		ViewHolder viewHolder;

		if (converView == null) {
			converView = View.inflate(context, R.layout.item_personal_info_tab, null);
			viewHolder = new ViewHolder();
			viewHolder.item_info_text = (TextView) converView.findViewById(R.id.item_info_text);
			viewHolder.item_info_img1 = (ImageView) converView.findViewById(R.id.item_info_img1);
			viewHolder.item_info_img2 = (ImageView) converView.findViewById(R.id.item_info_img2);
			viewHolder.item_info_lin1 = (LinearLayout) converView.findViewById(R.id.item_info_lin1);
			viewHolder.item_info_lin2 = (LinearLayout) converView.findViewById(R.id.item_info_lin2);
			converView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) converView.getTag();
		}
		// Image 2 is hidden only at position 0, and image 1 only at position 10, the last row of
		// an eleven-entry array.
		viewHolder.item_info_img2.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
		viewHolder.item_info_img1.setVisibility(position == 10 ? View.GONE : View.VISIBLE);
		// These four positions switch to the second container and skip setText, so their array
		// strings are not displayed.
		if (position ==5||position ==6||position ==7||position ==8) {
			viewHolder.item_info_lin1.setVisibility(View.GONE);
			viewHolder.item_info_lin2.setVisibility(View.VISIBLE);
		} else {
			viewHolder.item_info_text.setText(bean);
			viewHolder.item_info_lin1.setVisibility(View.VISIBLE);
			viewHolder.item_info_lin2.setVisibility(View.GONE);
		}
		return converView;
	}

	class ViewHolder {
		ImageView item_info_img1;
		ImageView item_info_img2;
		TextView item_info_text;
		LinearLayout item_info_lin1;
		LinearLayout item_info_lin2;
	}
}
