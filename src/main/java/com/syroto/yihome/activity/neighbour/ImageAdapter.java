/*
 * Adapts a list of image url strings for a grid. Each cell is an ImageView 90dp tall that fills
 * the column width and crops to fill, with its picture loaded through YHImageLoadUtil.
 */
package com.syroto.yihome.activity.neighbour;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.syroto.yihome.adapter.CommonAdapter;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.solbelor.util.DpUtil;

import java.util.List;

/**
 * 图片缩略图宫格
 */
public class ImageAdapter extends CommonAdapter {
	private List<String> urls;

	public ImageAdapter(Context context, List<String> urls) {
		super(context);
		this.urls = urls;
	}

	@Override
	public int getCount() {
		// The list is held by reference, so after the caller changes it, notifyDataSetChanged must
		// be called for the grid to follow.
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when the grid supplies one; the cast holds because this adapter only
		// ever creates ImageViews.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DpUtil.dp2px(context, 90)));
		}
		YHImageLoadUtil.loadImage(urls.get(position), image);
		return image;
	}
}
