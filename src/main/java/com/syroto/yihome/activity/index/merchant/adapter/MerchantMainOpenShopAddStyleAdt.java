/*
 * Shows the available shop type names as a list for choosing a type when opening a shop. Each row
 * inflates one item layout and sets a single TextView with the type name. Rows are reused through
 * a ViewHolder stored in the view's tag.
 */
package com.syroto.yihome.activity.index.merchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainOpenShopAddStyleInfo;

import java.util.List;

public class MerchantMainOpenShopAddStyleAdt extends MerchantBase {
	
	List<MerchantMainOpenShopAddStyleInfo> addStyleInfos;

	public MerchantMainOpenShopAddStyleAdt(Context context, List<MerchantMainOpenShopAddStyleInfo> addStyleInfos) {
		super(context);
		this.addStyleInfos = addStyleInfos;
	}

	@Override
	public int getCount() {
		return addStyleInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return addStyleInfos.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MerchantMainOpenShopAddStyleInfo addStyleInfo = (MerchantMainOpenShopAddStyleInfo)getItem(position);
		
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.activity_merchant_openshop_add_type_item, null);
			viewHolder = new ViewHolder();
			// The layout's view id is stylename, though the holder field is called typeName.
			viewHolder.typeName = (TextView) convertView.findViewById(R.id.stylename);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The empty catch drops any binding error, so a failed bind leaves the recycled row's old
		// text.
		try {
			viewHolder.typeName.setText(addStyleInfo.getTypeName());
			
		} catch (Exception e) {
		}
		
		return convertView;
	}

	class ViewHolder
	{
		TextView typeName;
	}

}
