/*
 * Fills the all-categories dialog with category names and shop counts. The isAll flag chooses
 * between the left and right item layouts. Because the flag is fixed per adapter instance,
 * recycled rows always already have the right layout. Binding errors are silently swallowed.
 */
package com.syroto.yihome.activity.index.merchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainClassifyInfo;

import java.util.List;

//全部分类对话框
public class MerchantMainClassifyAllAdt extends MerchantBase {

	List<MerchantMainClassifyInfo> classifyInfos;
	//true代表左平adt，false代表右平adt
	boolean isAll;
	
	public MerchantMainClassifyAllAdt(Context context, List<MerchantMainClassifyInfo> classifyInfos, boolean isAll) {
		super(context);
		this.classifyInfos = classifyInfos;
		this.isAll = isAll;
	}

	@Override
	public int getCount() {
		return classifyInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return classifyInfos.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			
		MerchantMainClassifyInfo classifyInfo = (MerchantMainClassifyInfo)getItem(position);
		
		ViewHolder viewHolder = null;

		if (convertView == null) {
			
			// The layout is chosen only at inflate time; reused views keep the layout they were
			// first inflated with.
			if(isAll)convertView = View.inflate(context, R.layout.activity_merchant_classify_alldialog_itemleft, null);
			else convertView = View.inflate(context, R.layout.activity_merchant_classify_alldialog_itemright, null);
			
			viewHolder = new ViewHolder();
			viewHolder.typeName = (TextView) convertView.findViewById(R.id.typeName);
			viewHolder.shopCount = (TextView) convertView.findViewById(R.id.shopCount);
			convertView.setTag(viewHolder);
		}else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The empty catch drops any binding error, leaving the row with its earlier text.
		try {
			viewHolder.typeName.setText(classifyInfo.getTypeName());
			viewHolder.shopCount.setText(classifyInfo.getShopCount());
		} catch (Exception e) {
		}
		
		return convertView;
	}

	class ViewHolder
	{
		TextView typeName;

		TextView shopCount;
	}

}
