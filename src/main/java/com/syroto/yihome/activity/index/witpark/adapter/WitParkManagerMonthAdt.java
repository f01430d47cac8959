/*
 * Shows parking passes with lot name, plate, end date, and a card type name and icon. A tap on a
 * row's renew image reports that row's record to the MonthReNew callback. The constructor takes
 * the owning activity and stores it as that callback, so the activity has to implement MonthReNew.
 * Binding has no try block, so an exception from a bad record propagates out of getView.
 */
package com.syroto.yihome.activity.index.witpark.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.WitParkManagerMonthAct;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerMonthInfo;

import java.util.List;

/**
 * <包月卡列表适配器类>
 * 
 */
public class WitParkManagerMonthAdt extends WitParkBase
{
	/**
	 * Set once in the constructor; receives the record whose renew image was tapped.
	 */
	MonthReNew monthReNew;

	public interface MonthReNew
	{
		void monthReNew(WitParkManagerMonthInfo witParkManagerMonthInfo);
	}

	List<WitParkManagerMonthInfo> witParkManagerMonthInfos;

	/**
	 * The assignment below compiles only because WitParkManagerMonthAct is a MonthReNew.
	 */
	public WitParkManagerMonthAdt(Context context, List<WitParkManagerMonthInfo> witParkManagerMonthInfos, WitParkManagerMonthAct monthAct)
	{
		super(context);
		this.monthReNew = monthAct;
		this.witParkManagerMonthInfos = witParkManagerMonthInfos;
	}

	@Override
	public int getCount()
	{
		return witParkManagerMonthInfos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return witParkManagerMonthInfos.get(position);
	}

	class ViewHolder
	{
		TextView tx_parkid, tx_carid, tx_time, typeName;
		ImageView ima_xf, typeImage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final WitParkManagerMonthInfo witParkManagerMonthInfo = (WitParkManagerMonthInfo) getItem(position);
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.activity_witpark_manager_month_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tx_parkid = (TextView) convertView.findViewById(R.id.tx_parkid);
			viewHolder.tx_carid = (TextView) convertView.findViewById(R.id.tx_carid);
			viewHolder.tx_time = (TextView) convertView.findViewById(R.id.tx_time);
			viewHolder.typeName = (TextView) convertView.findViewById(R.id.typename);
			viewHolder.typeImage = (ImageView) convertView.findViewById(R.id.typeimage);
			viewHolder.ima_xf = (ImageView) convertView.findViewById(R.id.ima_xf);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tx_parkid.setText(witParkManagerMonthInfo.getParkName());
		viewHolder.tx_carid.setText(witParkManagerMonthInfo.getCarNum());
		viewHolder.tx_time.setText(witParkManagerMonthInfo.getEndDate());
		// Rebound on every call, so a recycled row renews its current record, captured through the
		// final local above.
		viewHolder.ima_xf.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				monthReNew.monthReNew(witParkManagerMonthInfo);
			}
		});
		// Any value outside 1 to 4 sets neither the name nor the icon, so a recycled row keeps the
		// type it showed for its previous record.
		int type = witParkManagerMonthInfo.getType();
		switch (type)
		{
		case 1:// 1：月卡；2：季卡；3：半年卡；4：年卡
			viewHolder.typeName.setText("月卡服务");
			viewHolder.typeImage.setImageResource(R.drawable.zhxq_zntc_yueka_yue);
			break;
		case 2:
			viewHolder.typeName.setText("季卡服务");
			viewHolder.typeImage.setImageResource(R.drawable.zhxq_zntc_yueka_ji);
			break;
		case 3:
			viewHolder.typeName.setText("半年卡服务");
			viewHolder.typeImage.setImageResource(R.drawable.zhxq_zntc_yueka_ban);
			break;
		case 4:
			viewHolder.typeName.setText("年卡服务");
			viewHolder.typeImage.setImageResource(R.drawable.zhxq_zntc_yueka_nian);
			break;

		default:
			break;
		}
		return convertView;
	}
}
