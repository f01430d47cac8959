/*
 * Supplies a fixed list of ready-made views as ViewPager pages. The key object for each page is
 * the view itself, so isViewFromObject compares by identity. Pages are attached to and detached
 * from the pager given in the constructor, not from the container argument.
 */
package com.syroto.yihome.activity.openclose.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 以给定的视图为页面的 ViewPager 适配器
 */
public class SlidePagerAdapter extends PagerAdapter {

	private ArrayList<View> views;
	private ViewPager viewPager;

	public SlidePagerAdapter(ArrayList<View> views, ViewPager viewPager) {
		this.views = views;
		this.viewPager = viewPager;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view that already has a parent is returned without being added again, because adding a
		// view that has a parent throws.
		if (view.getParent() == null) {
			viewPager.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		viewPager.removeView((View) object);
	}
}
