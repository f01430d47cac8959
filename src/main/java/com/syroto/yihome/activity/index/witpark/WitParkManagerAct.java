/*
 * Hub screen for parking account features: it shows the wallet balance, fetched from the server
 * when the view is built, and opens one of nine feature screens from grid positions 0 to 8. The
 * grid's items come from WitParkManagerAdt, whose item order must match the position-to-screen
 * switch in onItemClick.
 */
package com.syroto.yihome.activity.index.witpark;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.adapter.WitParkManagerAdt;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.squareup.okhttp.Request;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 智停车管理
 *
 */
public class WitParkManagerAct extends BaseActivity implements AdapterView.OnItemClickListener{

	/**  余额  **/
	private TextView  tx_monry;
	
	@Override
	protected void setLayoutAndInit() {
		setContentView(R.layout.activity_witpark_manager);
	}
	@Override
	protected void initView() {
		findViewById(R.id.toback).setOnClickListener(this);
		findViewById(R.id.set_right_tocb).setOnClickListener(this);
		tx_monry=(TextView) findViewById(R.id.manager_tx_monry);
		//Gridview 布局条目  数据解析
		GridView gridView = (GridView) findViewById(R.id.gridview);
		WitParkManagerAdt  adapter = new WitParkManagerAdt(context);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		// The request carries one entry whose key and value are both "mapParam"; mapParam is not
		// cleared first, so any entries already in the inherited map are sent too.
		mapParam.put("mapParam","mapParam");
		postBalance(mapParam);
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
		case R.id.set_right_tocb:
			startAct(WitParkManagerMsgAct.class);
			break;
		default:
			break;
		}
		
	}
	
	
	
	
	/**
	 * 获取余额
	 */
	public void postBalance(ConcurrentHashMap<String, String> mapParam) {
		// The response arrives through the callback after initView returns; tx_monry is bound in
		// initView before this call, so it is ready.
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://server.example/app/wallet/get_balance.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}
					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							// On a failed result, toastShow is called with a fallback text;
							// parsing errors are only printed and leave the balance text
							// unchanged.
							WitParkManagerInfo payInfo = YHResponse.getResult(WitParkManagerAct.this.context, response,WitParkManagerInfo.class);
							if (payInfo.isSuccess()) {
								// The balance is shown exactly as getBalance returns it, without
								// formatting.
								tx_monry.setText(payInfo.getData().getBalance());
							} else {
								payInfo.toastShow(WitParkManagerAct.this.context, "操作失败");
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
	
	/**
	 * item的监听事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Positions 0 to 8 each open one screen, and any other position does nothing; reordering
		// the adapter's items requires changing these cases to match.
		switch (arg2) {
		case 0:
			startAct(WitParkManagerCarAct.class);
			break;
		case 1:
			startAct(WitParkManagerPayAct.class);
			break;
		case 2:
			startAct(WitParkManagerCarLocationAct.class);
			break;
		case 3:
			startAct(WitParkManagerInvitedAct.class);
			break;
		case 4:
			startAct(WitParkManagerRecordAct.class);
			break;
		case 5:
			startAct(WitParkManagerPhotoGraphAct.class);
			break;
		case 6:
			startAct(WitParkManagerMonthAct.class);
			break;
		case 7:
			startAct(WitParkManagerCouponAct.class);
			break;
		case 8:
			startAct(WitParkManagerFpAct.class);
			break;
		default:
			break;
	}
			
		
	}
}
