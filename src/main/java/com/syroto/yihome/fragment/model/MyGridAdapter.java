/*
 * Binds the rows of an IndexFragmentBean2 to grid cells, and each cell shows the row's name and
 * its icon loaded through YHImageLoadUtil.
 */
package com.syroto.yihome.fragment.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.adapter.CommonAdapter;
import com.syroto.yihome.imageload.YHImageLoadUtil;

/**
 * 首页菜单宫格
 */
public class MyGridAdapter extends CommonAdapter {
	private IndexFragmentBean2 bean;

	public MyGridAdapter(Context context, IndexFragmentBean2 bean) {
		super(context);
		this.bean = bean;
	}

	@Override
	public int getCount() {
		// A null row list gives zero cells, so a response without rows draws an empty grid.
		return bean.getRows() == null ? 0 : bean.getRows().size();
	}

	@Override
	public Object getItem(int position) {
		return bean.getRows().get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when the grid offers no recycled view; a recycled cell is rebound with the
		// new row's text and image.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.paymentlife_item_life_main, null);
		}
		IndexFragmentBean2.RowsEntity row = bean.getRows().get(position);
		((TextView) convertView.findViewById(R.id.life_main_text)).setText(row.getName());
		// The loader rewrites the url through ServerUrl.map and caches the image in memory and on
		// disk.
		YHImageLoadUtil.loadImage(row.getIcon(), (ImageView) convertView.findViewById(R.id.life_main_img));
		return convertView;
	}
}
