/*
 * Lists report categories by name for the user to pick from. It reuses the same item layout and
 * stylename TextView as the open-shop type list. Only getCategoName is shown per row, and rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.syroto.yihome.activity.index.merchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainShopReportTypeInfo;

import java.util.List;

public class MerchantMainShopReportTypeAdt extends MerchantBase {

	List<MerchantMainShopReportTypeInfo> reportTypeInfos;

	public MerchantMainShopReportTypeAdt(Context context, List<MerchantMainShopReportTypeInfo> reportTypeInfos) {
		super(context);
		this.reportTypeInfos = reportTypeInfos;
	}

	@Override
	public int getCount() {
		return reportTypeInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return reportTypeInfos.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MerchantMainShopReportTypeInfo reportTypeInfo = (MerchantMainShopReportTypeInfo)getItem(position);
		
		ViewHolder viewHolder = null;

		if (convertView == null) {
			// Same row layout as the shop-type list, so changes to that layout affect both lists.
			convertView = View.inflate(context, R.layout.activity_merchant_openshop_add_type_item, null);
			viewHolder = new ViewHolder();
			viewHolder.typeName = (TextView) convertView.findViewById(R.id.stylename);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Binding errors are swallowed, leaving a recycled row with its previous name.
		try {
			viewHolder.typeName.setText(reportTypeInfo.getCategoName());
		} catch (Exception e) {
		}
		
		return convertView;
	}

	class ViewHolder
	{
		TextView typeName;
	}

}
