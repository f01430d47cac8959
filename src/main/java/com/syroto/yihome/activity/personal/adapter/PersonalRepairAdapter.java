/*
 * Lists repair requests from a PersonalRepairBean. Each row shows the request content and creation
 * time, and loads the request's first picture URL into an image view. The list counts as empty
 * unless the first row carries a non-null times value.
 */
package com.syroto.yihome.activity.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.personal.moble.PersonalRepairBean;
import com.syroto.yihome.adapter.CommonAdapter;
import com.syroto.yihome.imageload.YHImageLoadUtil;

public class PersonalRepairAdapter extends CommonAdapter {
	private PersonalRepairBean list;

	public PersonalRepairAdapter(Context mContext, PersonalRepairBean list) {
		super(mContext);
		this.list = list;
	}

	@Override
	public int getCount() {
		// list itself must be non-null; only its rows are null-checked.
		if (list.getRows() != null && list.getRows().size() > 0) {
			// Only row 0 is tested, so one null times value there hides every row; for example,
			// five rows with row 0's times null give a count of 0.
			if (list.getRows().get(0).getTimes() != null) {
				return list.getRows().size();
			} else {
				return 0;
			}

		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return list.getRows().get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Holder_personal_repair holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_personal_repair, null);
			holder = new Holder_personal_repair();
			holder.personal_repair_name = (TextView) convertView.findViewById(R.id.personal_repair_name);
			holder.personal_repair_time = (TextView) convertView.findViewById(R.id.personal_repair_time);
			holder.personal_repair_img = (ImageView) convertView.findViewById(R.id.personal_repair_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder_personal_repair) convertView.getTag();
		}
		holder.personal_repair_name.setText(list.getRows().get(position).getRepairContent());
		holder.personal_repair_time.setText(list.getRows().get(position).getCreateTime());
		// The first picture URL is loaded for every row, with no placeholder set in this method
		// when it is missing.
		YHImageLoadUtil.loadImage(list.getRows().get(position).getPicUrl1(), holder.personal_repair_img);
		return convertView;
	}

	static class Holder_personal_repair {
		TextView personal_repair_name;
		TextView personal_repair_time;
		ImageView personal_repair_img;
	}

}
