/*
 * Adapts a list of category entries for a list-style view, one row per entry, using the same item
 * layout as the store screen's category row. Each row shows the category name: orange text with a
 * visible underline when the entry is selected, and gray text with the underline hidden otherwise.
 */
package com.syroto.yihome.activity.index;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.adapter.MerchantBase;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesLeftInfo;

import java.util.List;

/**
 * 商品分类列表适配器
 * 
 */
public class YhStoreAdt extends MerchantBase {

	private List<ShopoOrderDishesLeftInfo> leftInfos;

	public YhStoreAdt(Context context, List<ShopoOrderDishesLeftInfo> leftInfos) {
		super(context);
		this.leftInfos = leftInfos;
	}

	@Override
	public int getCount() {
		return leftInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return leftInfos.get(position);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopoOrderDishesLeftInfo leftInfo = (ShopoOrderDishesLeftInfo) getItem(position);
		// A recycled row is reused as it is. Text, color and underline visibility are set on every
		// call, so nothing from the previous item remains.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.activity_index_yhstore_item, null);
		}
		TextView categoName = (TextView) convertView.findViewById(R.id.categoName);
		View view = convertView.findViewById(R.id.hor_orage_bottom);
		categoName.setText(leftInfo.getCategoName());
		if (leftInfo.isChech()) {
			categoName.setTextColor(context.getResources().getColor(R.color.orage_common));
			view.setVisibility(View.VISIBLE);
		} else {
			categoName.setTextColor(context.getResources().getColor(R.color.text_color_gray_ness));
			view.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
}
