/*
 * Lists the dishes of an order: each row shows the product name, the unit price times the
 * quantity, and the line total. Prices are formatted with two decimal places.
 */
package com.syroto.yihome.activity.index.merchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesList;

import java.text.DecimalFormat;
import java.util.List;

public class MerchantMainShopFormAdt extends MerchantBase {
	
	public List<ShopoOrderDishesList> dishesLists;
    /**
     * Always two decimals and at least one integer digit, with no grouping separators;
     * DecimalFormat rounds half-even by default.
     */
    private DecimalFormat df = new DecimalFormat("######0.00");

	public MerchantMainShopFormAdt(Context context, List<ShopoOrderDishesList> dishesLists) {
		super(context);
		this.dishesLists = dishesLists;
	}

	@Override
	public int getCount() {
		return dishesLists.size();
	}

	@Override
	public Object getItem(int position) {
		return dishesLists.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ShopoOrderDishesList dishes = (ShopoOrderDishesList)getItem(position);
		
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.activity_merchant_main_shop_form_item, null);
			viewHolder = new ViewHolder();
			viewHolder.formProductName = (TextView) convertView.findViewById(R.id.formProductName);
			viewHolder.formProductDes = (TextView) convertView.findViewById(R.id.formProductDes);
			viewHolder.formTotalMoney = (TextView) convertView.findViewById(R.id.formTotalMoney);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		try {
			viewHolder.formProductName.setText(dishes.productName);
			// For price 12.5 and carNum 3 this shows "￥12.50*3", and the next line shows "￥37.50".
			viewHolder.formProductDes.setText("￥"+ df.format(dishes.price)+"*"+dishes.carNum);
			// The total is computed here from price and quantity rather than read from the item.
			viewHolder.formTotalMoney.setText("￥"+df.format(dishes.carNum * dishes.price));
		} catch (Exception e) {
		}
		
		return convertView;
	}

	class ViewHolder
	{
		TextView formProductName;

		TextView formProductDes;

		TextView formTotalMoney;
	}

}
