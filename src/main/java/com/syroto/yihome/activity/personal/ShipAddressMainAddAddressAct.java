/*
 * Reuses the plot selection screen to pick a community for the address editor, answering by
 * broadcast instead of an activity result.
 */
package com.syroto.yihome.activity.personal;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.syroto.yihome.activity.personal.moble.PlotInfo;
import com.syroto.yihome.global.YHConstant;

/**
 * 新增地址-添加小区页面
 * 
 */
public class ShipAddressMainAddAddressAct extends PlotSelectAct {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PlotInfo plotInfo = (PlotInfo) ((Adapter) parent.getAdapter()).getItem(position);
			// Items with style "1" are ignored and the screen stays open.
			if ("1".equals(plotInfo.getStyle())) {
				return;
			}
			// The label sent back is the provcity text followed by the community name; the editor
			// shows it and stores the id as gardenId.
			String address = provcity.getText().toString() + plotInfo.getName();
			// 发广播
			Intent intent = new Intent(YHConstant.PRESSSELECTADDRESS);
			intent.putExtra("address", address);
			intent.putExtra("gardenId", plotInfo.getId());
			sendBroadcast(intent);
			closeAct();
	}
}
