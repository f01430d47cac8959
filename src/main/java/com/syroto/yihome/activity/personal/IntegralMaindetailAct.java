/*
 * Shows the user's points detail as a paged list. The pull-to-refresh view, its load-more callback
 * and the first screen setup all pass through the onRefreshBoolean gate, set offset and call load,
 * which posts the paging values to the detail query endpoint. Each successful response adds its
 * rows to rows and inflates one item view per row into ll_list, while img_wu stays visible until
 * rows holds anything. The static flag is cleared before a request and set back in onAfter, so
 * only one request runs at a time and extra pulls just show a wait toast.
 */
package com.syroto.yihome.activity.personal;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.dalretec.miaodou.sdk.common.util.DateUtil;
import com.syroto.yihome.activity.personal.moble.PersonalIntegralDetailBean;
import com.syroto.yihome.base.BaseXListAct;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.pullref.xlistview.XScrollView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class IntegralMaindetailAct extends BaseXListAct {
	/**
	 * Gathers the rows of every successful page; only its size is read, to choose between the
	 * empty image and the list.
	 */
	private List<PersonalIntegralDetailBean> rows = new ArrayList<PersonalIntegralDetailBean>();
	private LinearLayout ll_list;
	private XScrollView pull_sv;
	// true while no request is running, so a new one may start
	private static boolean onRefreshBoolean = true;
	private ImageView img_wu;
	/**
	 * Page size; onLoadMore moves offset forward by this, while refresh and the first load put
	 * offset back to 0.
	 */
	private int limit = 10;
	private int offset = 0;
	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_witpark_manager_message);
		getTitleBar().setTitleText("积分明细");
		setToBack();
	}

	@Override
	protected void initView() {
		ll_list = (LinearLayout) findViewById(R.id.ll_list);
		ll_list.removeAllViews();
		pull_sv = (XScrollView) findViewById(R.id.pull_sv);
		img_wu = (ImageView) findViewById(R.id.img_wu);
		// The empty-state image is shown until a response brings at least one row.
		img_wu.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setViewOper() {
		pull_sv.setScrollViewListener(new XScrollView.IXScrollViewListener() {
			@Override
			public void onRefresh() {
				if (onRefreshBoolean) {
					// Cleared because setList only appends item views; without this a refresh
					// would show the old pages above the new one.
					ll_list.removeAllViews();
					offset = 0;
					onRefreshBoolean = false;
					load();
				} else {
					YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");
				}
			}

			@Override
			public void onLoadMore() {
				if (onRefreshBoolean) {
					onRefreshBoolean = false;
					// Advanced before load so the request asks for the next page, for example
					// offset 0 becomes 10 with limit 10.
					offset = offset + limit;
					load();
				} else {
					YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");
				}
			}
		});
	}

	@Override
	protected void setOtherOper() {
		if (onRefreshBoolean) {
			ll_list.removeAllViews();
			offset = 0;
			onRefreshBoolean = false;
			load();
		} else {
			YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");
		}
	}

	public void load() {
		// mapParam is inherited and reused, so it is cleared first to drop keys left by an earlier
		// request.
		mapParam.clear();
		// The limit value sent is offset plus page size, so offset 10 with limit 10 posts limit=20
		// and offset=10.
		mapParam.put("limit", (offset + limit) + "");
		mapParam.put("offset", offset + "");
		postQueryIntegralDetailInfo(mapParam);
	}

	public void postQueryIntegralDetailInfo(
			final ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context,
				"https://api.example/guantong/user/integral/detail/query_list.htm", mapParam,
				new YHResultCallback<String>(context) {

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							PersonalIntegralDetailBean balanceBean = (PersonalIntegralDetailBean) YHResponse
									.getResult(context, response,
											PersonalIntegralDetailBean.class);
							if (balanceBean.isSuccess()) {
								rows.addAll(balanceBean.getRows());
								// The image is shown and the list hidden first, then swapped below
								// once rows holds anything.
								img_wu.setVisibility(View.VISIBLE);
								ll_list.setVisibility(View.GONE);
								if (balanceBean.isSuccess()) {
									if (rows.size() > 0) {
										img_wu.setVisibility(View.GONE);
										ll_list.setVisibility(View.VISIBLE);
									}
									// Only this response's rows are inflated, since earlier pages
									// already have their views in ll_list.
									setList(balanceBean.getRows());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						super.onError(request, e);
					}

					@Override
					public void onAfter() {
						super.onAfter();
						// Reopens the gate for onRefresh, onLoadMore and setOtherOper.
						onRefreshBoolean = true;
					}
				});
	}

	/**
	 * Inflates one item layout per bean, sets its formatted create time and its description, and
	 * appends it to ll_list in list order.
	 */
	private void setList(List<PersonalIntegralDetailBean> row) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(IntegralMaindetailAct.this.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < row.size(); i++) {

			PersonalIntegralDetailBean bean = row.get(i);

			View v = inflater.inflate(
					R.layout.activity_witpark_manager_message_item, null);

			TextView time = (TextView) v.findViewById(R.id.tx_time);
			TextView decription = (TextView) v.findViewById(R.id.tx_note);
			// If formatting or setting the text throws, the error is only logged and the view is
			// still added with whatever text it has.
			try {
				time.setText(DateUtil.getFormatTimeString(
						bean.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
				decription.setText(bean.getDescription());
			} catch (Exception e) {
				e.printStackTrace();
			}
			ll_list.addView(v);
		}
	}

}
