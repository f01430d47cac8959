/*
 * Adapter over WitParkManagerMsgInfo items, with count and items taken from the list passed to the
 * constructor and held by reference.
 */
package com.syroto.yihome.activity.index.witpark.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerMsgInfo;

import java.util.List;

public class WitParkManagerMsgAdt extends WitParkBase {

	List<WitParkManagerMsgInfo> witParkManagerMsgInfos;

	public WitParkManagerMsgAdt(Context context, List<WitParkManagerMsgInfo> witParkManagerMsgInfos) {
		super(context);
		this.witParkManagerMsgInfos = witParkManagerMsgInfos;// 数据
	}

	@Override
	public int getCount() {
		return witParkManagerMsgInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return witParkManagerMsgInfos.get(position);
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		// Each call inflates a new message-item row, not reusing the passed-in view, and puts no
		// item data into it.
		v = View.inflate(context, R.layout.activity_witpark_manager_message_item, null);
		return v;
	}

}
