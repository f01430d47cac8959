/*
 * Base activity for a paged pull-to-refresh list: it acts as its own refresh/load-more and
 * item-click listener, and keeps a paging offset (startPosition), a page size (EVERYNUMBER) and a
 * flag for whether more pages exist. Subclasses fetch data on onRefresh/onLoadMore, then report
 * how many items came back through refresh or loadEnd, which move the offset and set isCanLoad.
 * notifyDataSetChanged then redraws the adapter and re-decides whether pull-up loading should be
 * enabled.
 */
package com.syroto.yihome.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.pullref.xlistview.XListView;
import com.solbelor.util.AppUtil;
import com.solbelor.util.ListViewUtil;

public class BaseXListAct extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * 适配器
	 */
	protected ListAdapter adapter;
	/**
	 * 列表
	 */
	protected XListView xListView;
	/**
	 * 刷新和加载的
	 */
	protected XListView.IXListViewListener ixListViewListener;
	/**
	 * 点击事件
	 */
	protected AdapterView.OnItemClickListener itemClickListener;
	/**
	 * 起始位置
	 */
	protected int startPosition = 0;
	/**
	 * 每页多少条数据
	 */
	protected int EVERYNUMBER = 10;
	/**
	 * 是否可以加载更多
	 */
	protected boolean isCanLoad = true;
	/**
	 * 是否刷新
	 */
	protected boolean isrefresh = true;

	@Override
	protected void setLayoutAndInit() {
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void setViewOper() {
	}

	@Override
	protected void setOtherOper() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both listener fields are set before super.onCreate so they are already available while
		// the base class runs its setup.
		this.itemClickListener = this;
		this.ixListViewListener = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onRefresh() {
		isrefresh = true;
		// A refresh always starts again from the first page.
		startPosition = 0;
	}

	@Override
	public void onLoadMore() {
		isrefresh = false;
		// When the last page was already reached, the user gets a toast and both loading
		// indicators are stopped, so the list does not stay stuck in the loading state.
		if (isCanLoad == false) {
			YHToastUtil.YIHOMEToast(context, "已没有更多数据呦");
			if (xListView != null) {
				xListView.stopLoadMore();
				xListView.stopRefresh();
			}
		}
	}

	/**
	 * 加载更多结束,根据返回条数判断是否还能继续加载
	 * 
	 * @param buytimes
	 */
	protected void loadEnd(int buytimes) {
		// Fewer items than a full page means this was the last page; e.g. page size 10 and 4 items
		// back sets isCanLoad false and keeps the offset.
		if (buytimes < EVERYNUMBER && xListView != null) {
			isCanLoad = false;
			YHToastUtil.YIHOMEToast(context, "已没有更多数据呦");
		} else {
			isCanLoad = true;
			// A full page moves the offset on by one page, e.g. 10 becomes 20.
			startPosition = startPosition + EVERYNUMBER;
		}
	}

	/**
	 * 刷新
	 * 
	 * @param buytimes
	 */
	protected void refresh(int buytimes) {
		// After a refresh the first page is loaded, so the next load-more starts one page in.
		startPosition = EVERYNUMBER;
		if (buytimes < EVERYNUMBER) {
			isCanLoad = false;
		} else {
			isCanLoad = true;
		}
	}

	/**
	 * 数据更新
	 */
	protected void notifyDataSetChanged() {
		if (adapter != null && xListView != null) {
			// The adapter must be a BaseAdapter, or the cast below throws.
			isPullLoadEnable();
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}

	/**
	 * 判断是否应该启用上提加载功能
	 */
	protected void isPullLoadEnable() {
		if (xListView == null || adapter == null) {
			return;
		}
		int screenHeight = AppUtil.getDisplayMetrics(context).heightPixels;
		// If the whole list is shorter than the screen, pull-up loading is turned off, since the
		// list cannot be scrolled to its end.
		if (screenHeight > ListViewUtil.listViewHeight(xListView, adapter)) {
			xListView.setPullLoadEnable(false);
		} else {
			xListView.setPullLoadEnable(true);
		}
	}

}
