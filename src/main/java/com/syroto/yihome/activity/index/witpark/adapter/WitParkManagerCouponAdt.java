/*
 * Shows parking coupons with the lot name, a validity range built from the start and end dates,
 * and the amount without its fractional part. Rows reuse a ViewHolder from the view tag.
 * Exceptions during binding are caught without output, so the row is still returned.
 */
package com.syroto.yihome.activity.index.witpark.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCouponInfo;

import java.util.List;

/**
 * <停车卡券列表适配器类>
 * 
 */
public class WitParkManagerCouponAdt extends WitParkBase
{

	List<WitParkManagerCouponInfo> witParkManagerCouponInfos;

	public WitParkManagerCouponAdt(Context context, List<WitParkManagerCouponInfo> witParkManagerCouponInfos)
	{
		super(context);
		this.witParkManagerCouponInfos = witParkManagerCouponInfos;
	}

	@Override
	public int getCount()
	{
		return witParkManagerCouponInfos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return witParkManagerCouponInfos.get(position);
	}

	class ViewHolder
	{
		TextView tx_tx1, tx_tx2, tx_money;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		WitParkManagerCouponInfo witParkManagerCouponInfo = (WitParkManagerCouponInfo) getItem(position);
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.activity_witpark_manager_coupon_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tx_tx1 = (TextView) convertView.findViewById(R.id.tx_tx1);
			viewHolder.tx_tx2 = (TextView) convertView.findViewById(R.id.tx_tx2);
			viewHolder.tx_money = (TextView) convertView.findViewById(R.id.tx_money);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try
		{
			// Concatenating an empty string turns the name into text, so a null name shows as the
			// word null instead of throwing.
			viewHolder.tx_tx1.setText(witParkManagerCouponInfo.getParkName() + "");
			// The range reads 有效期：start至end, with both dates shown exactly as stored.
			viewHolder.tx_tx2.setText("有效期：" + witParkManagerCouponInfo.getStartDate() + "至" + witParkManagerCouponInfo.getEndDate());
			// Splits on a literal dot, escaped because split takes a regex, and keeps the integer
			// part: "20.50" shows "20" and "20" stays "20". A null amount throws here, after the
			// name and dates are set.
			viewHolder.tx_money.setText(witParkManagerCouponInfo.getAmount().split("\\.")[0]);
		}
		catch (Exception e)
		{
			
		}
		return convertView;
	}

}
