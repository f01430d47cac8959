/*
 * Shows a grid of bill-payment services fetched from the server and, on a tap, opens a web page
 * for the chosen service. getType posts mapParamNo and stores the parsed reply in CCBBean, whose
 * rows fill the grid through LifeMainAdapter03. The click listener reads the tapped row together
 * with CCBBean's shared info block, so a tap only builds a page URL once a successful reply has
 * been stored. Parsing exceptions are caught and printed, while a server-reported failure or a
 * connection error shows a toast.
 */
package com.syroto.yihome.activity.myservice;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.localinfo.MyWebViewActivity;
import com.syroto.yihome.activity.myservice.bean.MyServiceCCBBean;
import com.syroto.yihome.activity.paymentlife.adapter.LifeMainAdapter03;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.util.concurrent.ConcurrentHashMap;

public class MyServiceCCBAct extends BaseActivity {
	private GridView service_main_grid;

	/**
	 * Last parsed reply; written in onResponse and read by every grid tap for the info common to
	 * all rows.
	 */
	private MyServiceCCBBean CCBBean;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.myserver_activity_main);

		getTitleBar().setTitleText("便民服务");
		setToBack();
	}

	@Override
	protected void initView() {
		service_main_grid = (GridView) findViewById(R.id.service_main_grid);
		// Only the first grid is used on this screen; the two sibling grids in the shared layout
		// stay hidden.
		findViewById(R.id.service_main_grid01).setVisibility(View.GONE);
		findViewById(R.id.service_main_grid02).setVisibility(View.GONE);

	}

	@Override
	protected void setViewOper() {
		// 设置item的点击事件
		service_main_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter was built from CCBBean.getRows(), so the item at this position is
				// one of those row entries.
				MyServiceCCBBean.RowsEntity RE = (MyServiceCCBBean.RowsEntity) ((Adapter) parent.getAdapter()).getItem(position);

				MyServiceCCBBean.HapplyIifeInfo happlyIifeInfo = CCBBean.getHapplyIifeInfo();

				Intent intent = new Intent(context, MyWebViewActivity.class);
				// The query string mixes fields from the shared info block (version, servlet name,
				// codes, date, time, MAC) with the tapped row's province, city, bill type and bill
				// item.
				String url = "https://life.ccb.com/tran/WCCMainPlatV5?CCB_IBSVersion=" + happlyIifeInfo.getCcbIbsVersion() + "&SERVLET_NAME=" + happlyIifeInfo.getServletName()
						 + "&TXCODE=" + happlyIifeInfo.getTxCode()+ "&MERCHANTID=" + happlyIifeInfo.getMerchantId() + "&BRANCHID=" + happlyIifeInfo.getBranchId() + "&MER_CHANNEL=" + happlyIifeInfo.getMerChannel()
						 + "&DATE=" + happlyIifeInfo.getDate() + "&TIME=" + happlyIifeInfo.getTime()+ "&PROV_CODE=" + RE.getProvCode() + "&CITY_CODE=" + RE.getCityCode() + "&BILL_TYPE=" + RE.getBillType()
						 + "&BILL_ITEM=" + RE.getBillItem() + "&MAC=" + happlyIifeInfo.getMac();
				Log.i("gzf", url);

				intent.putExtra("url",url);
				intent.putExtra("title", "悦生活");
				// The web activity receives the URL and page title through the extras above; 10010
				// is the request code.
				startActivityForResult(intent, 10010);
			}
		});
	}

	@Override
	protected void setOtherOper() {
		getType(mapParamNo);
	}

	public void getType(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/guantong/ccb/haplylife/get_happly_life_Info.htm", mapParam, new YHResultCallback<String>(context) {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				Log.d("gzf", response);
				try {
					CCBBean = YHResponse.getResult(context, response, MyServiceCCBBean.class);
					if (CCBBean.isSuccess()) {
						// An empty row list hides the grid instead of showing an empty adapter.
						if (CCBBean.getRows().size() > 0) {
							service_main_grid.setVisibility(View.VISIBLE);
							LifeMainAdapter03 adapter = new LifeMainAdapter03(context, CCBBean.getRows());
							service_main_grid.setAdapter(adapter);
						} else {
							service_main_grid.setVisibility(View.GONE);
						}
					} else {
						YHToastUtil.YIHOMEToast(context, "数据异常！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
				YHToastUtil.YIHOMEToast(context, "连接服务器错误。");
			}
		});
	}
}
