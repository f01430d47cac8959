/*
 * Binds WitParkManagerRecordInfo entries to history rows that show both entry and exit times. It
 * uses the same holder reuse as the ongoing-record adapter, caching car number, park name, amount,
 * start and stop views in the row tag. The isIng flag chosen at construction selects the whole
 * charge when true or the paid amount when false, and any exception during binding is swallowed so
 * the row is still returned.
 */
package com.syroto.yihome.activity.index.witpark.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerRecordInfo;
import com.solbelor.util.DateUtil;

import java.util.List;

public class WitParkManagerRecordHisAdt extends WitParkBase {

	List<WitParkManagerRecordInfo> witParkManagerRecordInfos;
	/**
	 * Fixed in the constructor; it selects which money getter fills realpaywholeMoney on every
	 * row.
	 */
	boolean isIng;

	public WitParkManagerRecordHisAdt(Context context, List<WitParkManagerRecordInfo> witParkManagerRecordInfos,
			boolean isIng) {
		super(context);
		this.witParkManagerRecordInfos = witParkManagerRecordInfos;// 数据
		this.isIng = isIng;
	}

	@Override
	public int getCount() {
		return witParkManagerRecordInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return witParkManagerRecordInfos.get(position);
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		final WitParkManagerRecordInfo witParkManagerRecordInfo = (WitParkManagerRecordInfo) getItem(position);
		ViewHolder viewHolder;
		// With no recycled view the history layout is inflated and its five children cached; a
		// recycled row reuses its tag.
		if (v == null) {
			v = View.inflate(context, R.layout.activity_witpark_manager_record_his_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tx_starttime1 = (TextView) v.findViewById(R.id.tx_starttime1);
			viewHolder.tx_stoptime = (TextView) v.findViewById(R.id.tx_stoptime);
			viewHolder.parkName = (TextView) v.findViewById(R.id.parkName);
			viewHolder.realpaywholeMoney = (TextView) v.findViewById(R.id.realpaywholeMoney);
			viewHolder.carNum = (TextView) v.findViewById(R.id.carNum);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}

		try {
			viewHolder.carNum.setText(witParkManagerRecordInfo.getCarNum());
			// Amounts are appended with 元, and a null amount leaves the text unset rather than
			// printing "null".
			if (isIng) {
				if (witParkManagerRecordInfo.getWholeMoney() != null)
					viewHolder.realpaywholeMoney.setText(witParkManagerRecordInfo.getWholeMoney() + "元");
			} else {
				if (witParkManagerRecordInfo.getRealPay() != null)
					viewHolder.realpaywholeMoney.setText(witParkManagerRecordInfo.getRealPay() + "元");
			}
			viewHolder.parkName.setText(witParkManagerRecordInfo.getParkName());

			// Entry time and exit time are both formatted with the same yyyy-MM-dd HH:mm:ss
			// pattern, and entry is set first.
			viewHolder.tx_starttime1.setText(DateUtil.getStringByFormat(witParkManagerRecordInfo.getInTime(),
					"yyyy-MM-dd HH:mm:ss"));
			viewHolder.tx_stoptime.setText(DateUtil.getStringByFormat(witParkManagerRecordInfo.getOutTime(),
					"yyyy-MM-dd HH:mm:ss"));

		} catch (Exception e) {
		}

		return v;
	}

	class ViewHolder {
		TextView parkName;
		TextView realpaywholeMoney;
		TextView carNum;
		TextView tx_starttime1;
		TextView tx_stoptime;

	}
}
