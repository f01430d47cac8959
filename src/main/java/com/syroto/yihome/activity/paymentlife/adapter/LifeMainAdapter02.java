/*
 * Fills a list with icon-and-label cells from two parallel arrays, drawable resource ids and
 * names, reusing each recycled row through a holder kept in its tag.
 */
package com.syroto.yihome.activity.paymentlife.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.adapter.CommonAdapter;

public class LifeMainAdapter02  extends CommonAdapter {
	 private int[] list;
	 private String[] names;
	public LifeMainAdapter02(Context context, int[] list, String[] names) {
		super(context);
		this.list=list;
		this.names=names;
	}

	@Override
	public int getCount() {
		// A null or empty id array gives zero rows, so no cell is requested; the names array is
		// not checked here.
		if(list!=null&&list.length>0){
			return list.length;
		}else{
			return 0;
		}
		
		
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable id at that position, boxed as an Integer.
		return list[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder_main02_list holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.paymentlife_item_life_main02, null);
			holder = new Holder_main02_list();
			holder.life_main_img = (ImageView) convertView.findViewById(R.id.life_main02_img);
			holder.life_main_text = (TextView) convertView.findViewById(R.id.life_main02_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder_main02_list) convertView.getTag();
		}

		// names must have at least as many entries as list, since both are read at the same
		// position.
		holder.life_main_img.setImageResource(list[position]);
		holder.life_main_text.setText(names[position]);

		return convertView;
	}

	static class Holder_main02_list {
		ImageView life_main_img;
		TextView life_main_text;

	}

}
