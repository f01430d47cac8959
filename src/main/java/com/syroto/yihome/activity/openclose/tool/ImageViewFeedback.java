/*
 * Adds a tappable red-packet entry to the bottom-right of a RelativeLayout: an image with a white
 * label centred over it, inside a FrameLayout that opens IndexHRed. A second call on the same
 * parent does nothing.
 */
package com.syroto.yihome.activity.openclose.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.openclose.activity.IndexHRed;

/**
 * 首页右下角的抢红包入口图标，点击进入红包活动
 */
public class ImageViewFeedback {

	private static final String TAG = "ImageViewFeedback";

	public static void addView(final Context context, RelativeLayout parent) {
		// The tag is on the inner image, but findViewWithTag searches descendants, so an entry
		// added earlier is still found and no copy is made.
		if (parent.findViewWithTag(TAG) != null) {
			return;
		}
		ImageView image = new ImageView(context);
		image.setTag(TAG);
		image.setImageResource(R.drawable.bg_hb_01);
		// 16dp rounded to pixels; at density 2.0 this is 32, which makes the bottom margin below
		// 128.
		int margin = Math.round(16 * context.getResources().getDisplayMetrics().density);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.setMargins(margin, margin, margin, margin * 4);
		// 图上写上字，点图点字都进活动
		FrameLayout entry = new FrameLayout(context);
		entry.addView(image);
		TextView word = new TextView(context);
		word.setText("抢红包");
		word.setTextColor(Color.WHITE);
		entry.addView(word, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Plain ImageView and TextView are not clickable, so taps on either one reach this frame's
		// listener.
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, IndexHRed.class));
			}
		});
		parent.addView(entry, params);
	}
}
