/*
 * Detects two gestures on a ScrollView. A downward drag of more than 60 dp that starts and ends at
 * the top calls onRefresh, and scrolling down to the end of the child calls onLoadMore.
 */
package com.solbelor.pullref.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 在顶部下拉刷新、滚动到底部加载更多的ScrollView（内容是布局里的子View）
 */
public class XScrollView extends ScrollView {
	private IXScrollViewListener mListener;
	private float mDownY;
	private boolean mAtBottom;

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(IXScrollViewListener l) {
		mListener = l;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// -1 marks a gesture that began away from the top, which can never trigger a refresh.
			mDownY = getScrollY() == 0 ? ev.getRawY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_UP && mDownY >= 0 && getScrollY() == 0
				&& ev.getRawY() - mDownY > 60 * getResources().getDisplayMetrics().density && mListener != null) {
			// 在顶部往下拉，刷新
			mListener.onRefresh();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Bottom means the scroll offset plus the view height reaches the child height: a 2000 px
		// child in an 800 px view is at the bottom from offset 1200.
		boolean atBottom = getChildCount() > 0 && t + getHeight() >= getChildAt(0).getHeight();
		// Fires only on the step that arrives at the bottom while moving down, not on every scroll
		// event there.
		if (atBottom && !mAtBottom && t > oldt && mListener != null) {
			// 滚动到底部，加载更多
			mListener.onLoadMore();
		}
		mAtBottom = atBottom;
	}

	/**
	 * 刷新和加载更多的监听
	 */
	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
