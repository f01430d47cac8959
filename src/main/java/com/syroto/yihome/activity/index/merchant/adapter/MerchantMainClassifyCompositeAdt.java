/*
 * Offers five fixed sort options for the composite-sort dialog. One list holds the display labels
 * and a parallel list holds the sort keys, and getItem returns the sort key. The row at
 * centerPosition gets the pressed icon. Both lists and both icon arrays are indexed by the same
 * position, so they must stay the same length (five).
 */
package com.syroto.yihome.activity.index.merchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;

import java.util.ArrayList;
import java.util.List;

//综合排序
public class MerchantMainClassifyCompositeAdt extends MerchantBase {
	
	List<String> contents = new ArrayList<String>();
	List<String> contentOrderBy = new ArrayList<String>();
	/**
	 * Index of the currently chosen sort option; no row is highlighted if it lies outside 0 to 4.
	 */
	int centerPosition = 0;
	int[] icons = {R.drawable.merchant_composite01, R.drawable.merchant_composite02, R.drawable.merchant_composite03, R.drawable.merchant_composite04, R.drawable.merchant_composite05};
	int[] iconsPress = {R.drawable.merchant_composite_press01, R.drawable.merchant_composite_press02, R.drawable.merchant_composite_press03, R.drawable.merchant_composite_press04, R.drawable.merchant_composite_press05};

	public MerchantMainClassifyCompositeAdt(Context context, int center) {
		super(context);
		
		centerPosition = center;
		
		contents.clear();
		contents.add("综合排序");
		contents.add("销量最高");
		contents.add("速度最快");
		contents.add("评分最高");
		contents.add("起送价最低");
		
		contentOrderBy.clear();
		// The default ordering is an empty key; e.g. getItem(3) returns "shopStar" for the "评分最高"
		// label.
		contentOrderBy.add("");
		contentOrderBy.add("orderCount");
		contentOrderBy.add("deliveryTime");
		contentOrderBy.add("shopStar");
		contentOrderBy.add("startingPrice");
	}

	@Override
	public int getCount() {
		return contents.size();
	}

	@Override
	public Object getItem(int position) {
		return contentOrderBy.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			
		if (convertView == null) {
			
			convertView = View.inflate(context, R.layout.activity_merchant_classify_compositedialog_item, null);
		}
		
		// No view holder is used, so both views are looked up on every bind.
		ImageView iconImg = (ImageView)convertView.findViewById(R.id.com_img);
		TextView contentTxt = (TextView)convertView.findViewById(R.id.com_content);
		
		// For example, with center 2 only row 2 shows iconsPress[2] and all other rows show their
		// normal icons.
		if(position == centerPosition)
		{
			iconImg.setImageResource(iconsPress[position]);
		}else {
			iconImg.setImageResource(icons[position]);
		}
		contentTxt.setText(contents.get(position));

		return convertView;
	}

}
