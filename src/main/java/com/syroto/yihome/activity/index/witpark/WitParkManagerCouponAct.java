/*
 * Lists the user's parking coupons under three radio-button tabs: waiting to be used, used, and
 * expired. Each tab click rebuilds the shared mapParam with one filter key and posts it, and each
 * response replaces the list's adapter. While a response has no rows, an empty-state image is
 * shown instead of the list.
 */
package com.syroto.yihome.activity.index.witpark;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.adapter.WitParkManagerCouponAdt;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCouponInfo;
import com.syroto.yihome.base.BaseXListAct;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.XListViewUtil;
import com.solbelor.pullref.xlistview.XListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 停车行程-停车券页面
 */
public class WitParkManagerCouponAct extends BaseXListAct {

	// 无停车券记录
	private ImageView img_wu;

	/**
	 * Replaced by the rows of each successful response and handed to a new adapter.
	 */
	List<WitParkManagerCouponInfo> witParkManagerCouponInfos = new ArrayList<WitParkManagerCouponInfo>();

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_witpark_manager_coupon);
		getTitleBar().setTitleText("停车券");
		setToBack();
	}

	@Override
	protected void initView() {
		RadioButton tcjlrb01=(RadioButton)findViewById(R.id.tcjlrb01);
		tcjlrb01.setOnClickListener(this);
		// Clicking the first tab in code runs onClick, which loads the coupons still to be used as
		// soon as the screen opens; the listener is set first so the click reaches it.
		tcjlrb01.performClick();
		findViewById(R.id.tcjlrb02).setOnClickListener(this);
		findViewById(R.id.tcjlrb03).setOnClickListener(this);
		xListView = (XListView) findViewById(R.id.witmark_couponlist);
		img_wu=(ImageView)findViewById(R.id.img_wu);
		// The empty-state image shows until a response with rows arrives.
		img_wu.setVisibility(View.VISIBLE);
		xListView.setVisibility(View.GONE);
	}

	@Override
	protected void setViewOper() {
	}

	@Override
	protected void setOtherOper() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		// 待使用
		case R.id.tcjlrb01:
			// Clearing first keeps tab filters from combining; without it, switching from the
			// expired tab would send both expired=1 and used=0.
			mapParam.clear();
			mapParam.put("used", "0");
			postCoupon(mapParam);
			break;
		// 已使用
		case R.id.tcjlrb02:
			mapParam.clear();
			mapParam.put("used", "1");
			postCoupon(mapParam);
			break;
		// 已过期
		case R.id.tcjlrb03:
			mapParam.clear();
			// This tab filters by the "expired" key instead of "used".
			mapParam.put("expired", "1");
			postCoupon(mapParam);
			break;
		}

	}

	/**
	 * 我的停车券列表接口
	 *
	 * @param mapParam
	 */
	public void postCoupon(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context,
				"https://parkapi.example/guantong/user/park/coupon/query_list.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							WitParkManagerCouponInfo couponInfo = (WitParkManagerCouponInfo) YHResponse
									.getResult(context, response,
											WitParkManagerCouponInfo.class);
							// Each response first resets to the empty state, and the list is shown
							// again only when there are rows.
							img_wu.setVisibility(View.VISIBLE);
							xListView.setVisibility(View.GONE);
							if (couponInfo.isSuccess()) {
								witParkManagerCouponInfos = couponInfo.getRows();
								// 有记录时显示列表
								if (witParkManagerCouponInfos.size() > 0) {
									img_wu.setVisibility(View.GONE);
									xListView.setVisibility(View.VISIBLE);
								}

								// 第一页
								adapter = new WitParkManagerCouponAdt(context,
										witParkManagerCouponInfos);
								XListViewUtil.initXListViewNone(context,
										xListView, adapter,itemClickListener);
							} else {
								couponInfo.toastShow(context, "操作失败");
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
					}
				});
	}



	@Override
	public void onRefresh() {
		super.onRefresh();
	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
	}

}
