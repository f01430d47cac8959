/*
 * Lists VIP guest invitations with the parking lot name, the invited car's plate, the date the
 * invitation was created and the visit time. Row views are cached in a ViewHolder tag. DateUtil
 * turns the creation time into a yyyy-MM-dd string. Binding errors are caught and ignored, so the
 * row is always returned.
 */
package com.syroto.yihome.activity.index.witpark.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerInvitedRecodeInfo;
import com.solbelor.util.DateUtil;

import java.util.List;

/**
 * <贵宾邀请列表适配器类>
 * 
 */
public class WitParkManagerInvitedRecodeAdt extends WitParkBase
{

	List<WitParkManagerInvitedRecodeInfo> invitedRecodeInfos;

	public WitParkManagerInvitedRecodeAdt(Context context,
			List<WitParkManagerInvitedRecodeInfo> invitedRecodeInfos)
	{
		super(context);
		this.invitedRecodeInfos = invitedRecodeInfos;
	}

	@Override
	public int getCount()
	{
		return invitedRecodeInfos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return invitedRecodeInfos.get(position);
	}

	class ViewHolder
	{
		TextView tv_name, tv_carnum, tv_logtime, tv_time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final WitParkManagerInvitedRecodeInfo invitedRecodeInfo = (WitParkManagerInvitedRecodeInfo) getItem(position);
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = View.inflate(context,
					R.layout.activity_witpark_manager_invitedrecord_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_carnum = (TextView) convertView
					.findViewById(R.id.tv_carnum);
			viewHolder.tv_logtime = (TextView) convertView
					.findViewById(R.id.tv_logtime);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try
		{
			
			
			viewHolder.tv_name.setText(invitedRecodeInfo.getParkName());
			viewHolder.tv_carnum.setText(invitedRecodeInfo.getInviteCarNum());
			// DateUtil reformats the creation time to the yyyy-MM-dd pattern. If that call throws,
			// the name and plate already hold the new text, while the date and visit time keep the
			// row's earlier values.
			String startTime=DateUtil.getStringByFormat(invitedRecodeInfo.getCreateTime(), "yyyy-MM-dd");
			viewHolder.tv_logtime.setText(startTime);
			// The visit time is shown as the record gives it, with no formatting.
			viewHolder.tv_time.setText(invitedRecodeInfo.getVisitTime());
		}
		catch (Exception e)
		{
		}
		return convertView;
	}

}
