/*
 * Shared adapter base that keeps the Context subclasses inflate rows with and uses each row's
 * position as its item id.
 */
package com.syroto.yihome.activity.index.witpark.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * <停车基础适配器类>
 * 
 */
public abstract class WitParkBase extends BaseAdapter
{
	protected Context context;

	public WitParkBase(Context context)
	{
		this.context = context;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

}
