/*
 * Binds a list of parking lot records to list rows, showing free spaces, total spaces, lot name
 * and distance. Tapping a row's navigation text hands that lot's coordinates and address to the
 * ToNav callback. The list is held by reference and can be swapped with setWitParkInfos. getView
 * reuses inflated rows through a ViewHolder stored as the view tag, and an exception while binding
 * is caught so a row is still returned.
 */
package com.syroto.yihome.activity.index.witpark.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkInfo;

import java.util.List;

/**
 * <停车信息列表适配器类>
 * 
 */
public class WitParkAdt extends WitParkBase
{

	private List<WitParkInfo> witParkInfos;

	/**
	 * Callback the owner supplies to start navigation; longitude, latitude and address arrive as
	 * the strings the record holds.
	 */
	public interface ToNav
	{
		void toNav(String longitude, String latitude,String address);
	}

	private ToNav toNav;

	public WitParkAdt(Context context, List<WitParkInfo> witParkInfos, ToNav toNav)
	{
		super(context);
		this.witParkInfos = witParkInfos;
		this.toNav = toNav;
	}

	@Override
	public int getCount()
	{
		return witParkInfos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return witParkInfos.get(position);
	}

	/**
	 * Replaces the backing list only; the list shows the new data once notifyDataSetChanged is
	 * called on this adapter.
	 */
	public void setWitParkInfos(List<WitParkInfo> witParkInfos)
	{
		this.witParkInfos = witParkInfos;
	}

	class ViewHolder
	{
		TextView tv_emptynum, tv_tcc_name, tv_totalnum, tv_addr, tv_daohang;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final WitParkInfo witParkInfo = (WitParkInfo) getItem(position);
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.activity_witpark_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_emptynum = (TextView) convertView.findViewById(R.id.tv_emptynum);
			viewHolder.tv_tcc_name = (TextView) convertView.findViewById(R.id.tv_tcc_name);
			viewHolder.tv_totalnum = (TextView) convertView.findViewById(R.id.tv_totalnum);
			viewHolder.tv_addr = (TextView) convertView.findViewById(R.id.tv_addr);
			viewHolder.tv_daohang = (TextView) convertView.findViewById(R.id.tv_daohang);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try
		{
			

			String empty = witParkInfo.getFreeNum();
			// The color is set in both branches because a recycled row may still be red from a
			// full lot: a free count of exactly "0" shows red, any other value white.
			if ("0".equals(empty))
			{
				viewHolder.tv_emptynum.setTextColor(Color.RED);
			}
			else
			{
				viewHolder.tv_emptynum.setTextColor(Color.WHITE);
			}
			viewHolder.tv_emptynum.setText(empty);
			viewHolder.tv_totalnum.setText("总车位：" + witParkInfo.getTotalNum());
			viewHolder.tv_tcc_name.setText(witParkInfo.getName());
			// The view named for the address receives the record's distance text.
			viewHolder.tv_addr.setText(witParkInfo.getDistanceStr());
			// A new listener is attached on every bind, so a recycled row navigates to its current
			// record, captured through the final local above.
			viewHolder.tv_daohang.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					toNav.toNav(witParkInfo.getLongitude(), witParkInfo.getLatitude(),witParkInfo.getAddress());
				}
			});
		}
		catch (Exception e)
		{
			
		}
		return convertView;
	}

}
