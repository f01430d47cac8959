/*
 * Base list adapter that keeps a Context for subclasses and uses each item's position as its ID.
 */
package com.syroto.yihome.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class CommonAdapter extends BaseAdapter {

	protected Context context;

	protected CommonAdapter(Context context) {
		this.context = context;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
