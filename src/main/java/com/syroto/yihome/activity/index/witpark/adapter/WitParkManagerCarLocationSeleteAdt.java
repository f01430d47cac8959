/*
 * Lists the user's cars so one can be chosen for location tracking, splitting each plate into a
 * two-character prefix and the rest. It reuses the car location row layout. Rows are recycled
 * through a ViewHolder tag, and binding errors are printed rather than thrown.
 */
package com.syroto.yihome.activity.index.witpark.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkCarInfo;

import java.util.List;

/**
 * <车辆定位轨迹：选择车辆类>
 * 
 */
public class WitParkManagerCarLocationSeleteAdt extends WitParkBase
{

	List<WitParkCarInfo> locationCarInfos;

	public WitParkManagerCarLocationSeleteAdt(Context context, List<WitParkCarInfo> locationCarInfos)
	{
		super(context);
		this.locationCarInfos = locationCarInfos;

	}

	@Override
	public int getCount()
	{
		return locationCarInfos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return locationCarInfos.get(position);
	}

	class ViewHolder
	{
		TextView tx_type, tx_type1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		WitParkCarInfo witParkCarInfo = (WitParkCarInfo) getItem(position);
		ViewHolder viewHolder;
		if (convertView == null)
		{
			// Shares this layout with WitParkManagerCarLocationAdt, so changing tx_type or
			// tx_type1 in it affects both lists.
			convertView = View.inflate(context, R.layout.activity_witpark_manager_car_location_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tx_type = (TextView) convertView.findViewById(R.id.tx_type);
			viewHolder.tx_type1 = (TextView) convertView.findViewById(R.id.tx_type1);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try
		{
			String carNum = witParkCarInfo.getCarNum();
			// The prefix is characters 0 and 1 and the rest runs from index 2 to the end. A null
			// or one-character plate throws into the catch below.
			viewHolder.tx_type.setText(carNum.substring(0, 2));
			viewHolder.tx_type1.setText(carNum.substring(2, carNum.length()));
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
		return convertView;
	}

}
