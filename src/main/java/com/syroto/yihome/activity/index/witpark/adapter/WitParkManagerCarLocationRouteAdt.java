/*
 * Shows a car's recorded trips, each with start and end clock times, fuel used, duration in
 * minutes and mileage. getView parses the two trip timestamps to work out the duration, and
 * dealTime reformats each one to HH:mm:ss. Any parse or data error is caught, and the row is
 * returned showing whatever it held before.
 */
package com.syroto.yihome.activity.index.witpark.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarLocationRouteInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * <车辆定位轨迹列表信息适配器类>
 * 
 */
public class WitParkManagerCarLocationRouteAdt extends WitParkBase
{
	List<WitParkManagerCarLocationRouteInfo> locationRouteInfos;

	public WitParkManagerCarLocationRouteAdt(Context context, List<WitParkManagerCarLocationRouteInfo> locationRouteInfos)
	{
		super(context);
		this.locationRouteInfos = locationRouteInfos;
	}

	@Override
	public int getCount()
	{
		return locationRouteInfos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return locationRouteInfos.get(position);
	}

	class ViewHolder
	{
		TextView routestarttime, routeendtime, routestartarea, routeendarea, routetuel, routetriptime, routetripmileage;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		WitParkManagerCarLocationRouteInfo routeInfo = (WitParkManagerCarLocationRouteInfo) getItem(position);
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.activity_witpark_manager_car_location_route_item, null);
			viewHolder = new ViewHolder();
			viewHolder.routestarttime = (TextView) convertView.findViewById(R.id.routestarttime);
			viewHolder.routeendtime = (TextView) convertView.findViewById(R.id.routeendtime);
			viewHolder.routestartarea = (TextView) convertView.findViewById(R.id.routestartarea);
			viewHolder.routeendarea = (TextView) convertView.findViewById(R.id.routeendarea);
			viewHolder.routetuel = (TextView) convertView.findViewById(R.id.routetuel);
			viewHolder.routetriptime = (TextView) convertView.findViewById(R.id.routetriptime);
			viewHolder.routetripmileage = (TextView) convertView.findViewById(R.id.routetripmileage);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try
		{

			// Timestamps carry a literal plus sign between date and time. The millisecond
			// difference becomes whole minutes with the remainder dropped: 08:00:00 to 08:30:00 on
			// the same day is 1,800,000 ms, and 1,800,000 / 1000 / 60 = 30, shown as 30min; a
			// 90-second trip shows 1min.
			SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd+HH:mm:ss");
			Date starttime = df.parse(routeInfo.getTripStartTime());
			Date endtime = df.parse(routeInfo.getTripEndTime());
			long tripTime = endtime.getTime() - starttime.getTime();
			int notesTime = (int) tripTime / 1000 / 60;

			viewHolder.routestarttime.setText(dealTime(routeInfo.getTripStartTime()));
			viewHolder.routeendtime.setText(dealTime(routeInfo.getTripEndTime()));
			// Units are appended as plain text; fuel and mileage are shown exactly as the record
			// gives them.
			viewHolder.routetuel.setText(routeInfo.getFuelConsumption()+"L");
			viewHolder.routetriptime.setText(notesTime + "min");
			viewHolder.routetripmileage.setText(routeInfo.getTripMileage() + "km");
		}

		catch (Exception e)
		{
		}
		return convertView;
	}

	/**
	 * Parses a full timestamp whose time part is 08:15:30 and returns just "08:15:30". The one
	 * formatter is reused by switching its pattern after parsing. A malformed value throws
	 * ParseException up to the catch in getView.
	 */
	private String dealTime(String time) throws ParseException
	{
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss");
		Date startDate = df.parse(time);
		df.applyPattern("HH:mm:ss");
		String timeStr = df.format(startDate);
		return timeStr;
	}
}
