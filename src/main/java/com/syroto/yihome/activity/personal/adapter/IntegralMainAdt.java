/*
 * Binds a list of point tasks to rows showing name, description, reward and an action button whose
 * label and style follow the task's obtained and cycle flags. Rows are recycled through a
 * ViewHolder that also keeps the button's inflated background and text colours, so each bind
 * restores them before applying the completed style. Button clicks hand the row's item to the
 * IIntegralTask given in the constructor.
 */
package com.syroto.yihome.activity.personal.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.personal.moble.IntegralMainInfo;

import java.util.List;

public class IntegralMainAdt extends BaseAdapter {

	private List<IntegralMainInfo> integralMainInfos;
	private Context context;
	private IIntegralTask integralTask;

	public IntegralMainAdt(List<IntegralMainInfo> integralMainInfos, Context context, IIntegralTask integralTask) {
		super();
		this.integralMainInfos = integralMainInfos;
		this.context = context;
		this.integralTask = integralTask;
	}

	/**
	 * Callback the hosting screen implements; it receives the item whose button was tapped.
	 */
	public interface IIntegralTask {
		public void toFinishTask(IntegralMainInfo integralMainInfo);
	}

	public int getCount() {
		return integralMainInfos.size();
	}

	public Object getItem(int position) {
		return integralMainInfos.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final IntegralMainInfo integralMainInfo = (IntegralMainInfo) getItem(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.activity_person_integral_item, null);

			viewHolder = new ViewHolder();
			viewHolder.itemName = (TextView) convertView.findViewById(R.id.personal_integral_item_name);
			viewHolder.decription = (TextView) convertView.findViewById(R.id.personal_integral_description);
			viewHolder.point = (TextView) convertView.findViewById(R.id.personal_integral_item_point);
			viewHolder.loginSure = (TextView) convertView.findViewById(R.id.login_sure);
			// Captured once on first inflation, before any completed style is applied, so they
			// hold the layout's defaults.
			viewHolder.defaultBackground = viewHolder.loginSure.getBackground();
			viewHolder.defaultTextColor = viewHolder.loginSure.getTextColors();
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			viewHolder.itemName.setText(integralMainInfo.getName());
			viewHolder.decription.setText(integralMainInfo.getDescription());
			// e.g. a num of 5 shows +5积分.
			viewHolder.point.setText("+" + integralMainInfo.getNum() + "积分");

			// Reset first because a recycled view may still carry the completed background and
			// orange text from another item.
			viewHolder.loginSure.setBackgroundDrawable(viewHolder.defaultBackground);
			viewHolder.loginSure.setTextColor(viewHolder.defaultTextColor);
			// 判断积分项是否完成
			if (integralMainInfo.getIsObtained().equals("1")) {
				viewHolder.loginSure.setText("已完成");
				viewHolder.loginSure.setClickable(false);
				viewHolder.loginSure.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.bg_integral_completed));
				viewHolder.loginSure.setTextColor(context.getResources().getColor(R.color.orage_common));
			} else if (integralMainInfo.getIsObtained().equals("0") && integralMainInfo.getIsCycle().equals("0")) {
				viewHolder.loginSure.setText("立即填写");
				viewHolder.loginSure.setClickable(true);
			} else {
				viewHolder.loginSure.setText("未完成");
				viewHolder.loginSure.setClickable(true);
			}
			// Attached in every branch, so toFinishTask receives the item whatever its state.
			viewHolder.loginSure.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					integralTask.toFinishTask(integralMainInfo);
				}
			});
		} catch (Exception e) {
		}
		return convertView;
	}

	class ViewHolder {
		TextView itemName;
		TextView decription;
		TextView point;
		TextView loginSure;
		Drawable defaultBackground;
		ColorStateList defaultTextColor;
	}

	public interface DealIntegral {
		public void dealIntegral();
	}

}
