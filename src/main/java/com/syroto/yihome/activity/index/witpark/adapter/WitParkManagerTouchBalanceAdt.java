/*
 * Adapter over WitParkManagerTouchBalanceInfo items, with count and items taken from the list
 * passed to the constructor and kept by reference.
 */
package com.syroto.yihome.activity.index.witpark.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerTouchBalanceInfo;

import java.util.List;

public class WitParkManagerTouchBalanceAdt extends WitParkBase {

	List<WitParkManagerTouchBalanceInfo> touchBalanceInfos;

	public WitParkManagerTouchBalanceAdt(Context context, List<WitParkManagerTouchBalanceInfo> touchBalanceInfos) {
		super(context);
		this.touchBalanceInfos = touchBalanceInfos;// 数据
	}

	@Override
	public int getCount() {
		return touchBalanceInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return touchBalanceInfos.get(position);
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		// The touch-balance row layout is inflated only when no recycled view is given; an
		// existing view is returned as is, and no item data is bound.
		if (v == null) {
			v = View.inflate(context, R.layout.activity_witpark_manager_touchbalance_item, null);
		}
		return v;
	}

}
