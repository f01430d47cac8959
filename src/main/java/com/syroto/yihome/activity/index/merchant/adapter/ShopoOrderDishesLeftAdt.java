/*
 * Binds category names to a list of rows and marks the rows whose isChech flag is true. The
 * adapter only reads that flag, so the code that owns the list changes the marking by setting the
 * flags and having the list redrawn.
 */
package com.syroto.yihome.activity.index.merchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesLeftInfo;

import java.util.List;

public class ShopoOrderDishesLeftAdt extends MerchantBase {

	/**
	 * The caller's list is kept as given, and its flags are read again each time a row is bound.
	 */
	private List<ShopoOrderDishesLeftInfo> leftInfos;
	public ShopoOrderDishesLeftAdt(Context context, List<ShopoOrderDishesLeftInfo> leftInfos) {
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

	@SuppressLint("ResourceAsColor") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopoOrderDishesLeftInfo leftInfo = (ShopoOrderDishesLeftInfo) getItem(position);
		if(convertView==null){
			convertView = View.inflate(context, R.layout.activity_merchant_main_shop_orderdishes_fragment_leftitem,null);
		}
		 // No view holder is used, so the two views are looked up on every call, whether the row
		 // is new or recycled.
		 TextView categoName = (TextView)convertView.findViewById(R.id.categoName);
		 View hor_orage_left = (View)convertView.findViewById(R.id.hor_orage_left);
		 // A checked row gets a white background and a visible marker. Both branches set both
		 // properties, so a recycled row never keeps the state of the item it showed before.
		 if(leftInfo.isChech()){
				categoName.setBackgroundColor(Color.WHITE);
				hor_orage_left.setVisibility(View.VISIBLE);
		 }else{
				categoName.setBackgroundColor(context.getResources().getColor(R.color.bg_color_gray_very_light));
				// INVISIBLE keeps the marker's space in the layout, so the name does not shift
				// when the selection changes.
				hor_orage_left.setVisibility(View.INVISIBLE);
		 }
		  categoName.setText(leftInfo.getCategoName());
		return convertView;
	}

}
