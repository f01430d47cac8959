/*
 * Adapter that turns an array of key labels into centred TextView cells, one per element. getView
 * styles a cell only when it has to create one, and sets the label on every call, so recycled
 * cells keep their styling and only change text.
 */
package com.syroto.yihome.activity.index.witpark.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 车牌输入键盘：每格一个键，"删"为删除键
 */
public class WitParkManagerCarNumAdt extends WitParkBase {
	private String[] keys;

	public WitParkManagerCarNumAdt(Context context, String[] keys) {
		super(context);
		this.keys = keys;
	}

	@Override
	public int getCount() {
		return keys.length;
	}

	@Override
	public Object getItem(int position) {
		return keys[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView key = (TextView) convertView;
		if (key == null) {
			key = new TextView(context);
			key.setGravity(Gravity.CENTER);
			key.setTextSize(18);
			key.setPadding(0, 24, 0, 24);
			key.setTextColor(Color.BLACK);
			key.setBackgroundColor(Color.WHITE);
		}
		key.setText(keys[position]);
		return key;
	}
}
