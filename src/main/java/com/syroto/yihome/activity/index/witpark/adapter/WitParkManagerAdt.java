/*
 * Fills a fixed menu of nine parking management entries, each an icon and a caption taken from two
 * parallel arrays at the same index.
 */
package com.syroto.yihome.activity.index.witpark.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;

/**
 * <停车管理列表适配器类>
 * 
 */
public class WitParkManagerAdt extends WitParkBase
{
	/**
	 * Parallel to texs: index i pairs icon i with caption i, and getCount follows this array's
	 * length, so both arrays must keep the same size and order.
	 */
	private int[] icons = new int[] { R.drawable.witpark_manager1, R.drawable.witpark_manager2, R.drawable.witpark_manager3,R.drawable.witpark_manager4,R.drawable.witpark_manager5,R.drawable.witpark_manager6,R.drawable.witpark_manager7,R.drawable.witpark_manager8,R.drawable.witpark_manager9 };
	private String[] texs = new String[] { "车辆管理", "充值", "车辆定位","贵宾邀请","停车记录","停车位拍照","包月卡","停车券","开发票"};

	public WitParkManagerAdt(Context context)
	{
		super(context);
	}

	@Override
	public int getCount()
	{
		return icons.length;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, boxed, since these entries have no model object.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.activity_witpark_manager_item, null);
		}
		// No holder is kept, so both views are looked up again on every bind.
		ImageView witmanaiv = (ImageView) convertView.findViewById(R.id.witmanaiv);
		TextView witmanatv = (TextView) convertView.findViewById(R.id.witmanatv);
		witmanaiv.setImageResource(icons[position]);
		witmanatv.setText(texs[position]);
		return convertView;
	}

}
