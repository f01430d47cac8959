/*
 * Reuses the type picker to list car brands. It sets the "id" extra to "0" so the parent lists the
 * top-level entries, then replaces the item click to broadcast ADDCARBRANDID with id and name and
 * close.
 */
package com.syroto.yihome.activity.index.witpark;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarAddBrandidInfo;
import com.syroto.yihome.global.YHConstant;

/**
 * 车辆品牌选择：与车型选择同一字典的顶层条目（parent=0），选中后以 ADDCARBRANDID 广播返回
 */
public class WitParkManagerCarAddBrandidAct extends WitParkManagerCarAddTypeAct {

	@Override
	protected void setLayoutAndInit() {
		// Set before super.setLayoutAndInit() so the value is already in the intent when the
		// parent's setup runs.
		getIntent().putExtra("id", "0");
		super.setLayoutAndInit();
		getTitleBar().setTitleText("选择品牌");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast requires the parent's adapter to hold WitParkManagerCarAddBrandidInfo items.
		WitParkManagerCarAddBrandidInfo info = (WitParkManagerCarAddBrandidInfo) parent.getAdapter().getItem(position);
		Intent intent = new Intent(YHConstant.ADDCARBRANDID);
		intent.putExtra("id", info.getId());
		intent.putExtra("name", info.getName());
		sendBroadcast(intent);
		closeAct();
	}
}
