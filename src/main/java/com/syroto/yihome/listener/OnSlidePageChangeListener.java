/*
 * Drives a ViewPager carousel's dot indicator and timed paging. The constructor builds one oval
 * dot per page and highlights page 0. Dots follow swipes only after the caller registers this
 * object on the ViewPager, because the constructor does not. onActivityStart and onActivityStop
 * post and remove one self-reposting Runnable on the main Handler.
 */
package com.syroto.yihome.listener;

import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 轮播图：页面指示点 + 自动翻页（页面可见时 onActivityStart 开始，onActivityStop 停止）
 */
public class OnSlidePageChangeListener implements ViewPager.OnPageChangeListener {
	private static final long INTERVAL = 4000;
	private final ViewPager viewPager;
	private final LinearLayout dots;
	private final int count;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// Wraps to the first page: with count 3, page 2 advances to (2 + 1) % 3 = 0.
			viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
			// Reposts itself, so paging repeats every 4 s until removeCallbacks drops it.
			handler.postDelayed(this, INTERVAL);
		}
	};

	public OnSlidePageChangeListener(ViewPager viewPager, LinearLayout dots, int count) {
		this.viewPager = viewPager;
		this.dots = dots;
		this.count = count;
		dots.removeAllViews();
		// Dots are 8dp square with 4dp on each side, so their centres sit 16dp apart.
		int size = (int) (8 * dots.getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			View dot = new View(dots.getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			dot.setBackgroundDrawable(d);
			dots.addView(dot, lp);
		}
		onPageSelected(0);
	}

	public void onActivityStart() {
		// Removing first means that repeated starts never leave two Runnables paging at double
		// speed.
		onActivityStop();
		// One page or none gets no timer, which also keeps % count away from zero.
		if (count > 1) {
			handler.postDelayed(next, INTERVAL);
		}
	}

	public void onActivityStop() {
		handler.removeCallbacks(next);
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// 圆点在广告图下面的浅色底上：当前页橙色，其他灰色
			((GradientDrawable) dots.getChildAt(i).getBackground()).setColor(i == position ? 0xFFFF8C00 : 0xFFBDBDBD);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
