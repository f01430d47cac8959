/*
 * Shows a list of ShopoOrderDishesRightInfo items as grid cells, each with a picture, product
 * name, price and an add button. The list passed to the constructor is held by reference, and
 * getCount and getItem read straight from it. getView reuses recycled cells through a ViewHolder
 * kept in the view's tag. A tap on a cell's add button hands that cell's item to the ShopAddCar
 * callback supplied by the owner.
 */
package com.syroto.yihome.activity.index.merchant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.adapter.MerchantBase;
import com.syroto.yihome.activity.index.merchant.adapter.ShopoOrderDishesRightAdt;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesRightInfo;
import com.syroto.yihome.imageload.YHImageLoadUtil;

import java.util.List;

public class YiStoreGridAdt extends MerchantBase {
	/**
	 * Backing data; positions given to getItem and getView index straight into it.
	 */
	List<ShopoOrderDishesRightInfo> rightInfos;
	/**
	 * Receives the item whenever a cell's add button is tapped.
	 */
	ShopoOrderDishesRightAdt.ShopAddCar shopAddCar;

	public YiStoreGridAdt(Context context,
			List<ShopoOrderDishesRightInfo> rightInfos,
			ShopoOrderDishesRightAdt.ShopAddCar shopAddCar) {
		super(context);
		this.rightInfos = rightInfos;
		this.shopAddCar = shopAddCar;
	}

	@Override
	public int getCount() {
		return rightInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return rightInfos.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the click listener below captures the item for this exact position.
		final ShopoOrderDishesRightInfo rightInfo = (ShopoOrderDishesRightInfo) getItem(position);
		ViewHolder viewHolder;
		// A cell is inflated and its views looked up only when no recycled view is given;
		// otherwise the ViewHolder saved in the tag is reused.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.activity_yihome_grid_item, null);
			viewHolder = new ViewHolder();
			viewHolder.goods_img = (ImageView) convertView
					.findViewById(R.id.goods_img);
			viewHolder.shopadd = (TextView) convertView
					.findViewById(R.id.goods_add);
			viewHolder.productName = (TextView) convertView
					.findViewById(R.id.goods_name);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.goods_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			// The listener is replaced on every bind, so a recycled cell's button always adds the
			// item it now shows, not the one it first held.
			viewHolder.shopadd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shopAddCar.shopAddCar(rightInfo);
				}
			});
			viewHolder.productName.setText(rightInfo.getProductName());
			viewHolder.price.setText(rightInfo.getPrice());
			YHImageLoadUtil.loadImage(rightInfo.getPicUrl(),
					viewHolder.goods_img);
		} catch (Exception e) {

		}

		return convertView;
	}

	class ViewHolder {
		ImageView goods_img;
		TextView shopadd;
		TextView productName;
		TextView price;
		TextView unit;
	}
}
