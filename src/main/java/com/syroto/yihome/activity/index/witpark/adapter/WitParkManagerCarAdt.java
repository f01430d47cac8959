/*
 * Shows the user's registered cars, each with its plate split into a two-character prefix and the
 * remainder, plus whether automatic payment is on. Rows are recycled through a ViewHolder kept in
 * the view tag. Exceptions thrown while binding are caught, so a bad record still yields a row.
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
 * <车辆管理列表适配器类>
 * 
 */
public class WitParkManagerCarAdt extends WitParkBase
{

	List<WitParkCarInfo> witParkCarInfos;


	public WitParkManagerCarAdt(Context context, List<WitParkCarInfo> witParkCarInfos)
	{
		super(context);
		this.witParkCarInfos = witParkCarInfos;
	}

	@Override
	public int getCount()
	{
		return witParkCarInfos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return witParkCarInfos.get(position);
	}

	class ViewHolder
	{
		TextView tx_type, tx_type1, tx_zd;
	}

	/**
	 * Same result as the base class: the id is the position.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		WitParkCarInfo witParkCarInfo = (WitParkCarInfo) getItem(position);
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.activity_witpark_manager_car_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tx_type = (TextView) convertView.findViewById(R.id.tx_type);
			viewHolder.tx_type1 = (TextView) convertView.findViewById(R.id.tx_type1);
			viewHolder.tx_zd = (TextView) convertView.findViewById(R.id.tx_zd);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try
		{
			// Only the exact string "1" counts as enabled; null or any other value shows the
			// disabled text.
			if ("1".equals(witParkCarInfo.getAutoPay()))
			{
				viewHolder.tx_zd.setText("自动支付已启用");
			}
			else
			{
				viewHolder.tx_zd.setText("自动支付未启用");
			}
			String carNum = witParkCarInfo.getCarNum();
			// Splits the plate after two characters, so "AB12345" gives "AB" and "12345". A null
			// plate or one shorter than two characters throws here, after the auto-pay text is
			// already set.
			viewHolder.tx_type.setText(carNum.substring(0, 2));
			viewHolder.tx_type1.setText(carNum.substring(2, carNum.length()));
		}
		catch (Exception e)
		{
		}
		return convertView;
	}

}
