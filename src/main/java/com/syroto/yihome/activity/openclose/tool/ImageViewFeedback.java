package com.syroto.yihome.activity.openclose.tool;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.openclose.activity.IndexHRed;

/**
 * 首页右下角的抢红包入口图标，点击进入红包活动
 */
public class ImageViewFeedback {

	private static final String TAG = "ImageViewFeedback";

	public static void addView(final Context context, RelativeLayout parent) {
		if (parent.findViewWithTag(TAG) != null) {
			return;
		}
		ImageView image = new ImageView(context);
		image.setTag(TAG);
		image.setImageResource(R.drawable.bg_hb_01);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, IndexHRed.class));
			}
		});
		int margin = Math.round(16 * context.getResources().getDisplayMetrics().density);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.setMargins(margin, margin, margin, margin * 4);
		parent.addView(image, params);
	}
}
