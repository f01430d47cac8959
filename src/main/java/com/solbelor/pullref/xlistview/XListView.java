/*
 * Extends ListView with a header that grows as the user drags down at the top, and a footer that
 * loads more on tap or on an upward drag at the end. onTouchEvent tracks finger movement and
 * resizes the header through setHeaderHeight. On release it decides whether to fire onRefresh or
 * onLoadMore on the listener. The refreshing and loading flags block repeat callbacks until
 * stopRefresh, stopLoadMore or stop is called.
 */
package com.solbelor.pullref.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView，头部和底部在代码里生成
 */
public class XListView extends ListView {
	private IXListViewListener mListener;
	private TextView mHeader, mFooter;
	private boolean mEnablePullRefresh = true, mEnablePullLoad, mPullRefreshing, mPullLoading, mFooterAdded;
	/**
	 * An mLastY of -1 means no gesture is being tracked; mDownY is where the current gesture
	 * began.
	 */
	private float mLastY = -1, mDownY;
	private final int mRefreshHeight;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The 60 dp trigger distance in pixels; at density 2 this is 120 px.
		mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = newHint(context, 0);
		addHeaderView((View) mHeader.getParent(), null, false);
		mFooter = newHint(context, LinearLayout.LayoutParams.WRAP_CONTENT);
		mFooter.setText("查看更多");
		mFooter.setVisibility(View.GONE);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	// 提示文字放在一个容器里，这样高度可以变成0
	private TextView newHint(Context context, int height) {
		LinearLayout box = new LinearLayout(context);
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		// Only the footer gets the trigger height as its minimum; the header's box starts at
		// height 0, so it stays hidden until pulled.
		tv.setMinHeight(height == 0 ? 0 : mRefreshHeight);
		box.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		return tv;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mFooterAdded) {
			mFooterAdded = true;
			// Added once, on the first setAdapter call, before the adapter is handed to the list.
			addFooterView((View) mFooter.getParent(), null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooter.setText("查看更多");
	}

	/**
	 * 停止刷新和加载
	 */
	public void stop() {
		stopRefresh();
		stopLoadMore();
	}

	private int getHeaderHeight() {
		return mHeader.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeader.getLayoutParams();
		// Heights below zero clamp to zero; the label changes only while not refreshing, switching
		// once the height passes the trigger distance.
		lp.height = Math.max(height, 0);
		mHeader.setLayoutParams(lp);
		if (!mPullRefreshing) {
			mHeader.setText(height > mRefreshHeight ? "松开刷新数据" : "下拉刷新");
		}
	}

	private void startLoadMore() {
		// Ignored while pull-to-load is disabled or a load is already running.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooter.setText("正在加载...");
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = mDownY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN :
				mLastY = mDownY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE :
				float dy = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// Pulling applies only with the first row visible; once the header is open, upward
				// drags shrink it too.
				if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
						&& (getHeaderHeight() > 0 || dy > 0)) {
					// The header grows by the drag divided by 1.8, so a 90 px drag adds 50 px;
					// returning true keeps the list from scrolling while the header is pulled.
					setHeaderHeight(getHeaderHeight() + (int) (dy / 1.8f));
					setSelection(0);
					return true;
				}
				break;
			default :
				// Any other action, such as up or cancel, ends the gesture.
				mLastY = -1;
				// Released beyond the trigger: the header snaps to the trigger height and stays
				// there until stopRefresh.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mRefreshHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mRefreshHeight);
					mHeader.setText("正在刷新...");
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else if (!mPullRefreshing) {
					setHeaderHeight(0);
				}
				// 到底部后再往上拉，加载更多
				if (mDownY - ev.getRawY() > mRefreshHeight && getLastVisiblePosition() == getCount() - 1) {
					// Reached when the finger ended more than the trigger distance above where it
					// went down while the last row is visible.
					startLoadMore();
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新和加载更多的监听
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
