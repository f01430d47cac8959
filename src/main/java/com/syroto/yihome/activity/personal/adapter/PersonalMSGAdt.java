/*
 * Lists personal messages from the rows of a PersonalMSGBean. Each row shows the content, a time
 * line and a read-status icon. Text colour and icon depend on the readStatus string. setBean swaps
 * the data source, and the rows change on screen only after the caller asks the list to redraw.
 */
package com.syroto.yihome.activity.personal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.personal.moble.PersonalMSGBean;

public class PersonalMSGAdt extends BaseAdapter {

	Context context;

	public PersonalMSGAdt(Context context, PersonalMSGBean personalMSGBean) {
		super();
		this.personalMSGBean = personalMSGBean;
		this.context = context;
	}

	/**
	 * Field initializers run before the constructor body, so the bean passed to the constructor
	 * replaces this default.
	 */
	PersonalMSGBean personalMSGBean = new PersonalMSGBean();

	public int getCount() {
		// getRows() of the current bean must be non-null, or counting throws.
		return personalMSGBean.getRows().size();
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must do that for the new rows to appear.
	 */
	public void setBean(PersonalMSGBean bean) {
		this.personalMSGBean = bean;
	}

	public Object getItem(int position) {
		return personalMSGBean.getRows().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// This local row hides the field of the same name for the rest of the method.
		PersonalMSGBean.RowsEntity personalMSGBean = (PersonalMSGBean.RowsEntity) getItem(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.activity_personal_message_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_personal_msg_content = (TextView) convertView.findViewById(R.id.tv_personal_msg_content);
			viewHolder.tv_personal_msg_time = (TextView) convertView.findViewById(R.id.tv_personal_msg_time);
			viewHolder.img_stat = (ImageView) convertView.findViewById(R.id.img_stat);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			viewHolder.tv_personal_msg_content.setText(personalMSGBean.getContent());

			// When createTime is null, the time line shows the title instead.
			if (personalMSGBean.getCreateTime() != null) {
				viewHolder.tv_personal_msg_time.setText(personalMSGBean.getCreateTime());
			} else {
				viewHolder.tv_personal_msg_time.setText(personalMSGBean.getTitle());
			}
			// readStatus "0" draws black text with the first icon, and "1" draws grey text with
			// the second; any other value leaves the colours and icon a recycled row already had.
			if ("0".equals(personalMSGBean.getReadStatus())) {
				viewHolder.tv_personal_msg_content.setTextColor(Color.parseColor("#ff000000"));
				viewHolder.tv_personal_msg_time.setTextColor(Color.parseColor("#ff000000"));
				viewHolder.img_stat.setImageResource(R.drawable.zhxq_zntc_message_yes);
			} else if ("1".equals(personalMSGBean.getReadStatus())) {
				viewHolder.tv_personal_msg_content.setTextColor(Color.parseColor("#808080"));
				viewHolder.tv_personal_msg_time.setTextColor(Color.parseColor("#808080"));
				viewHolder.img_stat.setImageResource(R.drawable.zhxq_zntc_message_no);
			}

		} catch (Exception e) {

		}
		return convertView;
	}

	public interface DealIntegral {
		public void dealIntegral();
	}

	class ViewHolder {
		TextView tv_personal_msg_content;
		TextView tv_personal_msg_time;
		ImageView img_stat;
	}
}
