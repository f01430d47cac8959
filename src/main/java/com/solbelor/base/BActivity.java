/*
 * Builds a base screen in code: a title bar pinned to the top and a frame below it that holds the
 * page content. Pages call setAbContentView after onCreate to fill the frame, and use getTitleBar
 * to configure the bar.
 */
package com.solbelor.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.solbelor.view.AbTitleBar;

/**
 * 类型：基本的Activity，上面是标题栏，下面是内容区（setAbContentView）；
 * 直接调用setContentView时整个页面由布局自己负责（不显示标题栏）
 */
public class BActivity extends FragmentActivity {
	private AbTitleBar mAbTitleBar;
	private FrameLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout base = new RelativeLayout(this);
		mAbTitleBar = new AbTitleBar(this);
		// A generated id is needed so the content frame can be laid out BELOW the bar.
		mAbTitleBar.setId(View.generateViewId());
		base.addView(mAbTitleBar, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		contentLayout = new FrameLayout(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, mAbTitleBar.getId());
		base.addView(contentLayout, lp);
		super.setContentView(base);
	}

	public AbTitleBar getTitleBar() {
		return mAbTitleBar;
	}

	/**
	 * 设置标题栏下面的内容
	 */
	public void setAbContentView(int layoutResID) {
		// Old content is cleared, so repeated calls replace the page instead of stacking views;
		// contentLayout exists only after onCreate has run.
		contentLayout.removeAllViews();
		getLayoutInflater().inflate(layoutResID, contentLayout, true);
	}
}
