/*
 * Full-screen image viewer. It reads the url list image_urls and the start position image_index
 * from the launching Intent, shows each url as a zoomable PhotoView page of a ViewPager, and keeps
 * an "n/total" indicator up to date. Tapping any image closes the screen.
 */
package com.syroto.yihome.activity.neighbour;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.neighbour.uk.co.senab.photoview.PhotoView;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.imageload.YHImageLoadUtil;

import java.util.ArrayList;

/**
 * 查看大图：extra image_urls 图片地址，image_index 当前第几张
 */
public class ImagePagerActivity extends BaseActivity {
	private ViewPager pager;
	private TextView indicator;
	private ArrayList<String> urls;

	@Override
	protected void setLayoutAndInit() {
		setContentView(R.layout.neighbour_image_pager);
		urls = getIntent().getStringArrayListExtra("image_urls");
		// A missing extra becomes an empty list, so getCount and the indicator work on an empty
		// list instead of null.
		if (urls == null) {
			urls = new ArrayList<String>();
		}
	}

	@Override
	protected void initView() {
		pager = (ViewPager) findViewById(R.id.image_pager);
		indicator = (TextView) findViewById(R.id.image_indicator);
	}

	@Override
	protected void setViewOper() {
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The pages are the views themselves, so instantiateItem returns the PhotoView and
				// this identity check matches it.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A new PhotoView for each page; destroyItem removes it from the container when
				// the pager drops that page, so only nearby pages stay alive.
				PhotoView photo = new PhotoView(context);
				YHImageLoadUtil.loadImage(urls.get(position), photo);
				photo.setOnClickListener(ImagePagerActivity.this);
				container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return photo;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based and shown one-based, e.g. position 2 of 5 urls shows
				// "3/5".
				indicator.setText((position + 1) + "/" + urls.size());
			}
		});
	}

	@Override
	protected void setOtherOper() {
		int index = getIntent().getIntExtra("image_index", 0);
		// When index is 0 that page is already current and onPageSelected may not fire, so the
		// indicator is also set directly below.
		pager.setCurrentItem(index);
		indicator.setText((index + 1) + "/" + urls.size());
	}

	@Override
	public void onClick(View v) {
		// 点击图片关闭
		closeAct();
	}
}
