/*
 * Binds a list of WitParkManagerMonthInfo records to rows of the month-card record list. getCount
 * and getItem read straight from the list given to the constructor. getView inflates or reuses a
 * row, keeps its child views in a ViewHolder stored as the view tag, then fills in park name, car
 * number, end date, formatted creation date, a status label, and a card-type label with its icon.
 */
package com.syroto.yihome.activity.index.witpark.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerMonthInfo;
import com.solbelor.util.DateUtil;

import java.util.List;

/**
 * 月卡办理记录
 *
 */
public class WitParkManagerMonthRecodeAdt extends WitParkBase {

	/**
	 * Rows backing the adapter, held by reference as passed in and not copied, so getCount and
	 * getItem always read the caller's current list.
	 */
	List<WitParkManagerMonthInfo> witParkManagerMonthInfos;

	public WitParkManagerMonthRecodeAdt(Context context, List<WitParkManagerMonthInfo> witParkManagerMonthInfos) {
		super(context);
		this.witParkManagerMonthInfos = witParkManagerMonthInfos;// 数据
	}

	@Override
	public int getCount() {
		// A null list throws here; an empty list gives zero rows.
		return witParkManagerMonthInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return witParkManagerMonthInfos.get(position);
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		// The cast is safe because getItem returns elements of the typed list.
		final WitParkManagerMonthInfo witParkManagerMonthInfo = (WitParkManagerMonthInfo) getItem(position);
		ViewHolder viewHolder;
		// A null convertView means there is no recycled row: the layout is inflated and each child
		// looked up once, and the holder kept in the tag lets later reuse skip findViewById.
		if (v == null) {
			v = View.inflate(context, R.layout.activity_witpark_manager_monthrecode_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tx_parkid = (TextView) v.findViewById(R.id.tx_parkid);
			viewHolder.tx_carid = (TextView) v.findViewById(R.id.tx_carid);
			viewHolder.tx_time = (TextView) v.findViewById(R.id.tx_time);
			viewHolder.typeName = (TextView) v.findViewById(R.id.typename);
			viewHolder.typeImage = (ImageView) v.findViewById(R.id.typeimage);
			viewHolder.ima_xf = (TextView) v.findViewById(R.id.ima_xf);
			viewHolder.tj_time = (TextView) v.findViewById(R.id.tj_time);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		// Any exception thrown while binding is caught and ignored, so the row is still returned
		// with whatever fields were set before it.
		try {
			viewHolder.tx_parkid.setText(witParkManagerMonthInfo.getParkName());
			viewHolder.tx_carid.setText(witParkManagerMonthInfo.getCarNum());
			viewHolder.tx_time.setText(witParkManagerMonthInfo.getEndDate());
			String datatime = witParkManagerMonthInfo.getCreateTime();
			// Only the date part is shown, using the yyyy-MM-dd pattern.
			viewHolder.tj_time.setText(DateUtil.getStringByFormat(datatime,"yyyy-MM-dd"));
			String status = witParkManagerMonthInfo.getStatus();
			// Calling equals on the literal keeps a null status from throwing; "0" shows 待认证, "1"
			// shows 已认证, "2" shows 认证未通过, and other values set no text.
			if ("0".equals(status)) {
				viewHolder.ima_xf.setText("待认证");
			} else if ("1".equals(status)) {
				viewHolder.ima_xf.setText("已认证");
			} else {
				if ("2".equals(status)) {
					viewHolder.ima_xf.setText("认证未通过");
				}
			}
			// Type codes 1 to 4 pick month, quarter, half-year and year card text with the
			// matching icon; other codes set neither.
			int type = witParkManagerMonthInfo.getType();
			switch (type) {
			case 1:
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
			}
			
		} catch (Exception e) {
		}

		return v;
	}

	class ViewHolder {
		TextView tx_parkid;
		TextView tx_carid;
		TextView tx_time;
		TextView typeName;
		ImageView typeImage;
		TextView ima_xf;
		TextView tj_time;

	}
}
