/*
 * Lists the categories a merchant can be reported under and returns the one the user picks.
 * initView posts funId "ShopReport" to the category query. A successful reply's rows become the
 * list adapter. Tapping a row broadcasts YHConstant.MERCHANT_REPORT carrying categoName and
 * categoId, which MerchantMainShopReportAct receives, and then this screen closes.
 */
package com.syroto.yihome.activity.index.merchant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.adapter.MerchantMainShopReportTypeAdt;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainShopReportTypeInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MerchantMainShopReportTypeAct extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	/**
	 * Null until a successful response fills it.
	 */
	List<MerchantMainShopReportTypeInfo> reportTypeInfos;
	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_merchant_openshop_add_type);
		getTitleBar().setTitleText("举报类型");
		setToBack();
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.merchant_openshop_style_list);
		listView.setOnItemClickListener(this);
		// Only this key is added to the inherited map; the map is not cleared first.
		mapParam.put("funId", "ShopReport");
		postAddStyle(mapParam);
	}

	@Override
	protected void setViewOper() {
	}

	@Override
	protected void setOtherOper() {
	}

	public void postAddStyle(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.shopapp.example/guantong/catego/query_list.htm",
				mapParam, new YHResultCallback<String>(context) {

					@Override
					public void onBefore(final Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(final String response) {
						super.onResponse(response);

						try {
							MerchantMainShopReportTypeInfo reportTypeInfo = YHResponse.getResult(context,
									response, MerchantMainShopReportTypeInfo.class);
							if (reportTypeInfo.isSuccess()) {
								// Each successful reply replaces the list and installs a new
								// adapter.
								reportTypeInfos = reportTypeInfo.getRows();
								MerchantMainShopReportTypeAdt adt= new MerchantMainShopReportTypeAdt(context, reportTypeInfos);
								listView.setAdapter(adt);
							} else {
								reportTypeInfo.toastShow(context, "操作失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(final Request request, final Exception e) {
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
		// The row is read from the adapter at the tapped position, so it matches what is
		// displayed.
		MerchantMainShopReportTypeInfo reportTypeInfo = (MerchantMainShopReportTypeInfo) parent.getAdapter().getItem(position);
		Intent intent = new Intent(YHConstant.MERCHANT_REPORT);  
        intent.putExtra("categoName", reportTypeInfo.getCategoName());
        intent.putExtra("categoId", reportTypeInfo.getCategoId());
        // Delivered by broadcast instead of setResult; only a receiver registered at that moment,
        // such as the report form's, gets the choice.
        sendBroadcast(intent);
        // Closes right after sending, which returns the user to the report form.
        closeAct();
	}
}
