/*
 * Fills a list with icon-and-label cells in one of two modes: from a LifeMainBean, whose rows give
 * an image URL and a pay type name, or from parallel arrays of drawable ids and labels. Whenever a
 * non-null bean was passed, the bean mode wins, and getCount and getView test the same field so
 * both read from one source.
 */
package com.syroto.yihome.activity.paymentlife.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.paymentlife.bean.LifeMainBean;
import com.syroto.yihome.adapter.CommonAdapter;
import com.syroto.yihome.imageload.YHImageLoadUtil;

public class LifeMainAdapter  extends CommonAdapter {
	 private int[] list;
	 private String[] list2;
	 /**
	  * Non-null only when built with the bean constructor; in that case list and list2 stay null.
	  */
	 private LifeMainBean Bean;

	public LifeMainAdapter(Context context, int[] list, String[] list2) {
		super(context);
		this.list=list;
		this.list2=list2;
	}
	
	public LifeMainAdapter(Context context, LifeMainBean list) {
		super(context);
		this.Bean=list;
		
	}

	@Override
	public int getCount() {
		if(Bean!=null){
			return Bean.getRows().size();
		}
		return list.length;
		
		
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than a row object.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder_main_list holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.paymentlife_item_life_main, null);
			holder = new Holder_main_list();
			holder.life_main_img = (ImageView) convertView.findViewById(R.id.life_main_img);
			holder.life_main_text = (TextView) convertView.findViewById(R.id.life_main_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder_main_list) convertView.getTag();
		}
		if(Bean!=null){
			YHImageLoadUtil.loadImage(Bean.getRows().get(position).getPicUrl(), holder.life_main_img);
			holder.life_main_text.setText(Bean.getRows().get(position).getPayTypeName());
		}else {
			// The arrays are indexed in parallel, so list2 needs at least as many entries as list.
			holder.life_main_img.setImageResource(list[position]);
			holder.life_main_text.setText(list2[position]);
		}
		

		return convertView;
	}

	static class Holder_main_list {
		ImageView life_main_img;
		TextView life_main_text;

	}

}
