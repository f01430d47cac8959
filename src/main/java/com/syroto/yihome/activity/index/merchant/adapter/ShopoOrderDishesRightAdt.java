/*
 * Binds product rows that show a picture, name, price, count, monthly sales and unit, plus an add
 * button. The list and a ShopAddCar callback both come from the constructor. A tap on a row's add
 * button passes that row's item to the callback, so the owner of the adapter decides what adding
 * to the cart does.
 */
package com.syroto.yihome.activity.index.merchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesRightInfo;
import com.syroto.yihome.imageload.YHImageLoadUtil;

import java.util.List;

public class ShopoOrderDishesRightAdt extends MerchantBase {

	List<ShopoOrderDishesRightInfo> rightInfos;
    /**
     * Must be non-null: it is called from the click handler, which runs later and outside the try
     * block in getView.
     */
    ShopAddCar shopAddCar;
	public ShopoOrderDishesRightAdt(Context context, List<ShopoOrderDishesRightInfo> rightInfos,ShopAddCar shopAddCar) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ShopoOrderDishesRightInfo rightInfo = (ShopoOrderDishesRightInfo) getItem(position);
		ViewHolder viewHolder;
		if(convertView==null){
			convertView = View.inflate(context, R.layout.activity_merchant_main_shop_orderdishes_fragment_rightitem,null);
			viewHolder = new ViewHolder();
			viewHolder.picUrl = (ImageView)convertView.findViewById(R.id.picUrl);
			viewHolder.shopadd = (ImageView)convertView.findViewById(R.id.shopadd);
			viewHolder.productName = (TextView)convertView.findViewById(R.id.productName);
			viewHolder.price = (TextView)convertView.findViewById(R.id.price);
			viewHolder.upCount = (TextView)convertView.findViewById(R.id.upCount);
			viewHolder.monthSalesCount = (TextView)convertView.findViewById(R.id.monthSalesCount);
			viewHolder.unit = (TextView)convertView.findViewById(R.id.unit);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		try {
			// A new listener is attached on every bind, so a recycled row's button always passes
			// the item now shown, not the one the row was created for.
			viewHolder.shopadd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shopAddCar.shopAddCar(rightInfo);
				}
			});
			viewHolder.productName.setText(rightInfo.getProductName());
			// The price gets a ￥ prefix and the unit gets a / prefix. For example, price 12 and
			// unit 份 show as "￥12" and "/份".
			viewHolder.price.setText("￥"+rightInfo.getPrice());
			viewHolder.upCount.setText(rightInfo.getUpCount());
			viewHolder.monthSalesCount.setText("月销"+rightInfo.getMonthSalesCount());
			viewHolder.unit.setText("/"+rightInfo.getUnit());
			// The picture is loaded by the project's image helper into the holder's picUrl view,
			// which holds the image view, not a URL.
			YHImageLoadUtil.loadImage(rightInfo.getPicUrl(), viewHolder.picUrl);
			
		} catch (Exception e) {
		}
		
		
		return convertView;
	}
	
	/**
	 * Implemented by the owner of the adapter, which receives the product whose add button was
	 * tapped.
	 */
	public interface ShopAddCar {
		/**
		 * 添加进购物车
		 * @param dishesInfo 订餐信息
		 */
		public void shopAddCar(ShopoOrderDishesRightInfo dishesInfo);
	}

	/**
	 * Caches the picture, the add button and the five text views of one row, stored in the row's
	 * tag after inflation.
	 */
	class ViewHolder {
		ImageView picUrl,shopadd;
		TextView 
		            productName,//商品名
		            price,//商品价格
		            upCount,//有赞
		            monthSalesCount,//月销量
		            unit;//规格
		
	}
	
}
