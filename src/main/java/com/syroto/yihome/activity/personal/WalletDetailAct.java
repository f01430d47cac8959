/*
 * Shows a paged bill list. The first page loads on entry, pull-to-refresh reloads from offset 0,
 * and pull-up fetches the next page. Each path calls load(), and the response callback inflates
 * one row per returned bean into ll_list. The static onRefreshBoolean is a busy flag shared by all
 * instances: a request starts only when it is true, it is set false before load(), and onAfter
 * sets it true again, so taps during a request only show a wait toast.
 */
package com.syroto.yihome.activity.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.dalretec.miaodou.sdk.common.util.DateUtil;
import com.syroto.yihome.activity.personal.moble.WalletDetailBean;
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

/**
 * 钱包详情
 */
public class WalletDetailAct extends BaseXListAct {
	private LinearLayout ll_list;
	private XScrollView pull_sv;
	private ImageView img_wu;
    // 进入页面默认执行刷新
	private static boolean onRefreshBoolean = true;

	/**
	 * Collects every row received since the activity was created; a refresh clears the views but
	 * not this list, which only decides whether the empty image shows.
	 */
	private List<WalletDetailBean> rows = new ArrayList<WalletDetailBean>();
	private int limit = 10; // 每页显示条数
	/**
	 * Advances by limit on each load-more, so pages start at 0, 10, 20 and so on.
	 */
	private int offset = 0; // 起始偏移量

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_witpark_manager_message);
		getTitleBar().setTitleText("账单明细");
		setToBack();
	}

	@Override
	protected void initView() {
		ll_list = (LinearLayout) findViewById(R.id.ll_list);
		ll_list.removeAllViews();
		pull_sv = (XScrollView) findViewById(R.id.pull_sv);
		img_wu = (ImageView) findViewById(R.id.img_wu);
		img_wu.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setViewOper() {
		// 上拉下拉监听
		pull_sv.setScrollViewListener(new XScrollView.IXScrollViewListener() {

			@Override
			public void onRefresh() {
				if (onRefreshBoolean) {
					ll_list.removeAllViews();
					// Reset so a refresh asks for the first page again, matching the views just
					// cleared.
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
					// Moved before the request is sent, e.g. from 0 to 10, so load() reads the new
					// page start.
					offset = offset + limit;
					load();
				} else {
					YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");
				}

			}
		});
	}

	/**
	 * 其他操作
	 */
	@Override
	protected void setOtherOper() {
		// Same guarded first-page load as onRefresh, without needing a pull gesture.
		if (onRefreshBoolean) {
			ll_list.removeAllViews();
			offset = 0;
			onRefreshBoolean = false;
			load();
		} else {
			YHToastUtil.YIHOMEToast(context, "正在获取，请稍后...");
		}

	}

	// 加载数据
	public void load() {
		mapParam.clear();
		// The limit parameter carries the end index rather than the page size: with offset 10 and
		// limit 10 the request sends limit 20 and offset 10.
		mapParam.put("limit", (offset + limit) + "");
		mapParam.put("offset", offset + "");
		postQueryWalletDetailInfo(mapParam);
	}

	/**
	 * 查询钱包详情
	 * 
	 * @param mapParam
	 */
	public void postQueryWalletDetailInfo(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.example/wallet/detail/query_list.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							WalletDetailBean walletDetailBean = YHResponse.getResult(context, response,
									WalletDetailBean.class);
							if (walletDetailBean.isSuccess()) {
								rows.addAll(walletDetailBean.getRows());

								// Start from the empty state, then switch to the list only if any
								// rows have ever arrived.
								img_wu.setVisibility(View.VISIBLE);
								ll_list.setVisibility(View.GONE);
								if (walletDetailBean.isSuccess()) {
									if (rows.size() > 0) {
										img_wu.setVisibility(View.GONE);
										ll_list.setVisibility(View.VISIBLE);
									}
									// Only the new page is appended to the existing views, so
									// load-more extends the list while refresh builds on the
									// cleared container.
									setList(walletDetailBean.getRows());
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
						// Reopening the flag here lets the next refresh or load-more through;
						// without it every later gesture would only show the wait toast.
						onRefreshBoolean = true;// 执行完成，执行下次刷新或加载更多
					}
				});
	}

	private void setList(List<WalletDetailBean> row) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < row.size(); i++) {
			WalletDetailBean bean = row.get(i);
			View v = inflater.inflate(R.layout.activity_personal_wallet_detail_item, null);
			// < 收支描述
			// < 收支时间
			// < 交易金额
			// < 状态 0 待处理 1 交易成功 2 交易失败
			TextView tv_wallet_detail_des = (TextView) v.findViewById(R.id.tv_wallet_detail_des);
			TextView tv_wallet_detail_time = (TextView) v.findViewById(R.id.tv_wallet_detail_time);
			TextView tv_wallet_detail_money = (TextView) v.findViewById(R.id.tv_wallet_detail_money);
			TextView tv_wallet_detail_tradNum = (TextView) v.findViewById(R.id.tv_wallet_detail_tradNum);
			TextView tv_wallet_detail_issuccess = (TextView) v.findViewById(R.id.tv_wallet_detail_issuccess);
			try {
				tv_wallet_detail_des.setText(bean.getDescription());
				tv_wallet_detail_time.setText(DateUtil.getFormatTimeString(bean.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
				tv_wallet_detail_money.setText(bean.getMoney());
				tv_wallet_detail_tradNum.setText(bean.getTradeNo());

				// Status codes 0, 1 and 2 map to pending, success and failure; any other value
				// leaves the status text as inflated. An exception from any setter is swallowed,
				// and the row is still added with whatever was set.
				if ("0".equals(bean.getStatus())) {
					tv_wallet_detail_issuccess.setText("待处理");
				} else if ("1".equals(bean.getStatus())) {
					tv_wallet_detail_issuccess.setText("交易成功");
				} else if ("2".equals(bean.getStatus())) {
					tv_wallet_detail_issuccess.setText("交易失败");
				}

			} catch (Exception e) {
			}
			ll_list.addView(v);
		}

	}
}
