/*
 * GridView whose measured height covers all of its rows, not a fixed scrolling window.
 */
package com.syroto.yihome.activity.homesecurity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度随内容展开的GridView
 */
public class AutoGridView extends GridView {
	public AutoGridView(Context context) {
		super(context);
	}

	public AutoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 is large enough for any content and still fits in a MeasureSpec's size
		// bits; AT_MOST with it lets GridView measure every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
