/*
 * List adapter over payment items. Each row shows the item's icon, loaded from its URL, and its
 * bill name, and a recycled row view is reused when one is passed in.
 */
package com.syroto.yihome.activity.paymentlife.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.myservice.bean.MyServiceCCBBean;
import com.syroto.yihome.adapter.CommonAdapter;
import com.syroto.yihome.imageload.YHImageLoadUtil;

import java.util.List;

/**
 * 建行悦生活缴费项目
 */
public class LifeMainAdapter03 extends CommonAdapter {
	private List<MyServiceCCBBean.RowsEntity> rows;

	public LifeMainAdapter03(Context context, List<MyServiceCCBBean.RowsEntity> rows) {
		super(context);
		this.rows = rows;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when no view is passed in; findViewById still runs on every call
		// because no holder is kept.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.paymentlife_item_life_main, null);
		}
		MyServiceCCBBean.RowsEntity row = rows.get(position);
		// The image and the text are both set on every call, so a reused row never shows the
		// previous item.
		YHImageLoadUtil.loadImage(row.getIcon(), (ImageView) convertView.findViewById(R.id.life_main_img));
		((TextView) convertView.findViewById(R.id.life_main_text)).setText(row.getBillName());
		return convertView;
	}
}
