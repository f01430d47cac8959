/*
 * Binds promotion entries to list rows, each showing the entry's name and an icon chosen by its
 * category. An optional transparent style changes the row background and the text color. The
 * background is set only when a row is first inflated, while the text and the icon are set on
 * every call to getView.
 */
package com.syroto.yihome.activity.index.merchant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoMerchantFragInfo;

import java.util.List;

public class ShopoMerchantFragAdt extends MerchantBase {
	
	/**
	 *  条目背景是否透明
	 */
	boolean isTransparency = false;
	/**
	 * The caller's list is stored as given, and getCount and getItem read it directly.
	 */
	List<ShopoMerchantFragInfo>  merchantFragInfos;
	public ShopoMerchantFragAdt(Context context,List<ShopoMerchantFragInfo> merchantMainInfos) {
		super(context);
		this.merchantFragInfos = merchantMainInfos;//存储转进来进行展示的数据
	}
	
	/**
	 * Passing true here selects the transparent style, with no row background and white text. The
	 * other constructor leaves it false.
	 */
	public ShopoMerchantFragAdt(Context context,List<ShopoMerchantFragInfo> merchantMainInfos,boolean isTransparency) {
		super(context);
		this.merchantFragInfos = merchantMainInfos;//存储转进来进行展示的数据
		this.isTransparency = isTransparency;
	}

	@Override
	public int getCount() {
		return merchantFragInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return merchantFragInfos.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopoMerchantFragInfo merchantFragInfos = (ShopoMerchantFragInfo) getItem(position);
		if(convertView==null){
			convertView = View.inflate(context, R.layout.activity_merchant_main_shop_merchant_fragment_item,null);
			if(isTransparency){
				// Colour value 0 is fully transparent ARGB. This background is set only on a newly
				// inflated row, so every row of this adapter keeps the style chosen at
				// construction.
				convertView.setBackgroundColor(0);
			}else {
				convertView.setBackgroundColor(Color.WHITE);
			}
		}
		try {
			TextView merchantContent = (TextView) convertView.findViewById(R.id.merchantContent);
			merchantContent.setText(merchantFragInfos.getActiveName());
			// White text is set only in the transparent style. Otherwise the layout's own text
			// color stays.
			if(isTransparency){
				merchantContent.setTextColor(Color.WHITE);
			}
			ImageView merchantImg = (ImageView) convertView.findViewById(R.id.merchantImg);
			int catego = merchantFragInfos.getCategoId();
			// Category 3 shows the free icon, 1 the lessen icon and 2 the folder icon. Any other
			// value leaves the image the layout or a recycled row already had.
			switch (catego) {
			case 3:
				merchantImg.setImageResource(R.drawable.merchant_mermain_free);
				break;
			case 1:
				merchantImg.setImageResource(R.drawable.merchant_mermain_lessen);
				break;
			case 2:
				merchantImg.setImageResource(R.drawable.merchant_mermain_folder);
				break;

			default:
				break;
			}
			
		} catch (Exception e) {}
		
		return convertView;
	}

}
