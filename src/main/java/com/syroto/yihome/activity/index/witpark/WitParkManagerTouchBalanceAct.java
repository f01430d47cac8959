/*
 * Shows a balance-details list filled with five default-constructed WitParkManagerTouchBalanceInfo
 * entries; no request is made, and pull-up loading is turned off.
 */
package com.syroto.yihome.activity.index.witpark;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.adapter.WitParkManagerTouchBalanceAdt;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerTouchBalanceInfo;
import com.syroto.yihome.base.BaseXListAct;
import com.syroto.yihome.util.XListViewUtil;
import com.solbelor.pullref.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆余额明细
 */
public class WitParkManagerTouchBalanceAct extends BaseXListAct {

	List<WitParkManagerTouchBalanceInfo> touchBalanceInfos = new ArrayList<WitParkManagerTouchBalanceInfo>();

	private WitParkManagerTouchBalanceAdt adapter;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_witpark_manager_touchbalance);
		getTitleBar().setTitleText("余额明细");
		setToBack();
	}

	@Override
	protected void initView() {
		XListView xListView = (XListView) findViewById(R.id.witmark_touchbalance);
		// Adds exactly five default-constructed entries; nothing else fills this list in this
		// activity.
		for (int i = 0; i < 5; i++) {
			touchBalanceInfos.add(new WitParkManagerTouchBalanceInfo());
		}
		adapter = new WitParkManagerTouchBalanceAdt(context, touchBalanceInfos);
		// The activity itself is passed for both listener parameters of initXListView.
		XListViewUtil.initXListView(context, xListView, adapter, this, this);
		// Disabled after initialisation, so the five entries make up the whole list.
		xListView.setPullLoadEnable(false);

	}

	@Override
	protected void setViewOper() {

	}

	@Override
	protected void setOtherOper() {

	}

}
