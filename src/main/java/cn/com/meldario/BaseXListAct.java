/*
 * Keeps paging state for a pull-to-refresh XListView: an offset (startPosition) that advances by
 * the page size EVERYNUMBER (10), a flag saying whether more pages exist, and whether the current
 * load is a refresh. The list callbacks onRefresh and onLoadMore only update this state, leaving
 * fetching to subclasses. After fetching, a subclass reports the row count through refresh for the
 * first page or loadEnd for later pages. It then calls notifyDataSetChanged, which redraws and
 * enables pull-to-load only when the content is taller than the screen.
 */
package cn.com.meldario;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import cn.com.dalverix.control.http.model.YHToastUtil;
import cn.com.meldario.pullref.xlistview.ListViewUtil;
import cn.com.meldario.pullref.xlistview.XListView;

public class BaseXListAct extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	protected int startPosition = 0;
	protected int EVERYNUMBER = 10;
	protected boolean isCanLoad = true;
	protected boolean isrefresh = true;
	protected XListView xListView;
	protected ListAdapter adapter;

	@Override
	protected void initView() {

	}

	@Override
	public void onClick(View v) {

	}

	protected AdapterView.OnItemClickListener itemClickListener;
	protected XListView.IXListViewListener ixListViewListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate because the setup hooks run inside it and may register these
		// listeners.
		itemClickListener = this;
		ixListViewListener = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onRefresh() {
		isrefresh = true;
		startPosition = 0;
	}

	@Override
	public void onLoadMore() {
		isrefresh = false;
		// With no pages left, both spinners are stopped here because no fetch will follow to stop
		// them.
		if (!isCanLoad) {
			YHToastUtil.YIHOMEToast(context, "已没有更多数据了");
			if (xListView != null) {
				xListView.stopLoadMore();
				xListView.stopRefresh();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void setViewOper() {
	}

	@Override
	protected void setOtherOper() {
	}

	@Override
	protected void setLayoutAndInit() {
	}

	protected void loadEnd(int length) {
		// Example: length 10 moves the offset from 10 to 20; length 7 clears isCanLoad and leaves
		// the offset unchanged. With no list, the else branch runs even for a short page.
		if (length < EVERYNUMBER && xListView != null) {
			isCanLoad = false;
			YHToastUtil.YIHOMEToast(context, "已没有更多数据了");
		} else {
			isCanLoad = true;
			startPosition += EVERYNUMBER;
		}
	}

	protected void refresh(int length) {
		// The first page fills offsets 0 to 9, so the next load starts at 10; a first page of 4
		// rows disables loading.
		startPosition = EVERYNUMBER;
		if (length < startPosition) {
			isCanLoad = false;
		} else {
			isCanLoad = true;
		}
	}

	protected void notifyDataSetChanged() {
		if (adapter != null && xListView != null) {
			// Decides pull-to-load from the adapter's current rows before the view redraws.
			isPullLoadEnable();
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}

	protected void isPullLoadEnable() {
		if (xListView != null && adapter != null) {
			// If the screen is taller than all the rows, the list fits without scrolling, so
			// pull-to-load is turned off.
			if (getDisplayMetrics(context).heightPixels > ListViewUtil.listViewHeight(xListView, adapter)) {
				xListView.setPullLoadEnable(false);
			} else {
				xListView.setPullLoadEnable(true);
			}
		}
	}

	protected DisplayMetrics getDisplayMetrics(Context c) {
		Resources res;
		// A null context falls back to system resources.
		if (c == null) {
			res = Resources.getSystem();
		} else {
			res = c.getResources();
		}
		DisplayMetrics dm = res.getDisplayMetrics();
		return dm;
	}

}
