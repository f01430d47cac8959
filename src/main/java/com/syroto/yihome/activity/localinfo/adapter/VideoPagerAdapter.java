/*
 * Pager adapter that shows one stretched image per SimpleMenu item. Each page is a new ImageView,
 * added to the container in instantiateItem and returned as the page key. That is why
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.syroto.yihome.activity.localinfo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syroto.yihome.activity.localinfo.MyWebViewActivity;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.syroto.yihome.model.SimpleMenu;

import java.util.List;

/**
 * 视频页广告轮播，点击打开广告链接
 */
public class VideoPagerAdapter extends PagerAdapter {
	private Activity activity;
	private List<SimpleMenu> items;

	public VideoPagerAdapter(Activity activity, List<SimpleMenu> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final SimpleMenu item = items.get(position);
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		YHImageLoadUtil.loadImage(item.getImageURL(), image);
		// Only items with a non-empty url open MyWebViewActivity, with that url and a fixed title;
		// other images ignore taps.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(item.getUrl())) {
					Intent intent = new Intent(activity, MyWebViewActivity.class);
					intent.putExtra("url", item.getUrl());
					intent.putExtra("title", "谊家");
					activity.startActivity(intent);
				}
			}
		});
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
