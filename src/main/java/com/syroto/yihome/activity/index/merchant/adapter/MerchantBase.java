/*
 * Abstract base for these merchant list adapters: holds the Context that subclasses inflate rows
 * with, and uses each row's position as its id.
 */
package com.syroto.yihome.activity.index.merchant.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class MerchantBase extends BaseAdapter {
	
	protected Context context;
	
	public MerchantBase(Context context){
		this.context = context;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	

}
