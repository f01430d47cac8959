/*
 * Lists shops for one special-offer type chosen by the caller through the "title" and "bargain"
 * extras. The title fills the title bar, and bargain "0", "1" or "2" picks one of three header
 * images; any other value leaves the header unchanged. One request fetches 10 shops and fills the
 * base class's XListView. Tapping a shop stores its id under "shopId" in YHAppConfig.hashMap and
 * opens MerchantMainShopAct.
 */
package com.syroto.yihome.activity.index.merchant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.adapter.MerchantMainAdt;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainInfo;
import com.syroto.yihome.base.BaseXListAct;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.XListViewUtil;
import com.solbelor.pullref.xlistview.XListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 功能描述：商家首页的商家类型，：今日特价，新店来袭，大额满减的显示
 */
public class MerchantMainBargainNewIncomAct extends BaseXListAct {
	private ImageView head_style;
	List<MerchantMainInfo> mainInfos = new ArrayList<>();
	private String bargain;
	private String title;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_merchant_bargainnewincom);
		// Sets the title bar's back action before the title text is applied below.
		setToBack();
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		bargain = intent.getStringExtra("bargain");
		// The title text comes only from the caller's extra; a missing extra leaves it null.
		getTitleBar().setTitleText(title);
	}

	@Override
	protected void initView() {
		head_style = (ImageView) findViewById(R.id.head_style);
		// Assigns the base class's xListView field, which postShop later passes to XListViewUtil.
		xListView = (XListView) findViewById(R.id.merchant_bargainnew);
	}

	@Override
	protected void setViewOper() {
		super.setViewOper();
		// Putting the constant first in equals keeps a missing "bargain" extra from throwing; it
		// just leaves the header unchanged.
		if ("0".equals(bargain)) {
			head_style.setImageResource(R.drawable.merchant_bargain);
		} else if ("1".equals(bargain)) {
			head_style.setImageResource(R.drawable.merchant_newincomtest);
		} else if ("2".equals(bargain)) {
			head_style.setImageResource(R.drawable.merchant_withless);
		}

		// The request carries only limit; bargain affects nothing here except the header image.
		mapParam.clear();
		mapParam.put("limit", "10");
		postShop(mapParam);
	}

	public void postShop(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://merchant-api.example/guantong/shop/query_list.htm",
				mapParam, new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							MerchantMainInfo mainInfo = (MerchantMainInfo) YHResponse
									.getResult(context, response,
											MerchantMainInfo.class);
							if (mainInfo.isSuccess()) {
								mainInfos = mainInfo.getRows();
								// The adapter is assigned to the base class field and rebuilt on
								// each successful response.
								adapter = new MerchantMainAdt(context,mainInfos);
								XListViewUtil.initXListViewNone(context, xListView, adapter, itemClickListener);
							} else {
								mainInfo.toastShow(context, "操作失败");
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The base class handles the click first; the item is then taken from the list's adapter
		// at the tapped position.
		super.onItemClick(parent, view, position, id);
		MerchantMainInfo mainInfo = (MerchantMainInfo) parent.getAdapter()
				.getItem(position);
		YHAppConfig.hashMap.put("shopId", mainInfo.getShopId());
		startAct(MerchantMainShopAct.class);
	}

}
