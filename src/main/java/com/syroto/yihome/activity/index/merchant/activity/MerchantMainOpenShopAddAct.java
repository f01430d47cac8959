/*
 * Collects a new shop's name, type, address, delivery areas and phone, checks them, and posts them
 * to the shop add endpoint. The type and address are picked on other screens, which report back by
 * broadcast; the receiver is registered in initView and unregistered in onDestroy. A
 * MERCHANTSELECTAREAS broadcast only redraws the area names from the static list. That list starts
 * as the one held by MerchantMainOpenShopAct.info, so that object must exist before this screen
 * opens. On success it stores the areas back into that info, broadcasts MERCHANTSELECTNAME with
 * shopName and shopId, and closes.
 */
package com.syroto.yihome.activity.index.merchant.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.http.moble.Areas;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;

import java.util.ArrayList;

/**
 * 我要开店：添加门店（名称、类型、地址、配送小区、电话），保存后以 MERCHANTSELECTNAME 广播返回 shopName、shopId
 */
public class MerchantMainOpenShopAddAct extends BaseActivity {
	/** 配送小区，由 MerchantMainOpenShopAddAreasAct 回填 */
	public static ArrayList<Areas> list;
	private EditText et_shopname, et_addr, et_tel;
	private TextView tx_type, tx_address, tx_areas;
	/**
	 * Both stay null until their broadcast arrives, and save() refuses to post while either is
	 * empty.
	 */
	private String typeId, gardenId;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_merchant_openshop_add);
		getTitleBar().setTitleText("添加门店");
		setToBack();
		// Takes the same list reference that MerchantMainOpenShopAct.info holds; a null info
		// throws here, and a null list simply shows no areas.
		list = MerchantMainOpenShopAct.info.getList();
	}

	@Override
	protected void initView() {
		et_shopname = (EditText) findViewById(R.id.et_shopname);
		et_addr = (EditText) findViewById(R.id.et_addr);
		et_tel = (EditText) findViewById(R.id.et_tel);
		tx_type = (TextView) findViewById(R.id.tx_type);
		tx_address = (TextView) findViewById(R.id.tx_address);
		tx_areas = (TextView) findViewById(R.id.tx_areas);
		IntentFilter filter = new IntentFilter(YHConstant.MERCHANTSELECTTYPE);
		filter.addAction(YHConstant.MERCHANTSELECTADDRESS);
		filter.addAction(YHConstant.MERCHANTSELECTAREAS);
		// The RECEIVER_NOT_EXPORTED constant only exists from API 33, so older versions use the
		// two-argument overload; with the flag, only this app's broadcasts reach the receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		// Shows any areas already carried over from info, before any broadcast arrives.
		showAreas();
	}

	@Override
	protected void setViewOper() {
		tx_type.setOnClickListener(this);
		tx_address.setOnClickListener(this);
		tx_areas.setOnClickListener(this);
		findViewById(R.id.tx_addsure).setOnClickListener(this);
	}

	@Override
	protected void setOtherOper() {
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before the base teardown, so no broadcast is delivered to a
		// destroyed screen.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// With this filter, only MERCHANTSELECTAREAS can fall through to the final else
			// branch.
			if (YHConstant.MERCHANTSELECTTYPE.equals(intent.getAction())) {
				typeId = intent.getStringExtra("typeId");
				tx_type.setText(intent.getStringExtra("typeName"));
			} else if (YHConstant.MERCHANTSELECTADDRESS.equals(intent.getAction())) {
				gardenId = intent.getStringExtra("gardenId");
				tx_address.setText(intent.getStringExtra("address"));
			} else {
				showAreas();
			}
		}
	};

	/** 显示配送小区 */
	private void showAreas() {
		// Joins the names with 、; for example, areas named A and B show as "A、B", and an empty or
		// null list shows "".
		String names = "";
		for (int i = 0; list != null && i < list.size(); i++) {
			names += (i == 0 ? "" : "、") + list.get(i).getName();
		}
		tx_areas.setText(names);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tx_type:
			startAct(MerchantMainOpenShopAddStyleFirstAct.class);
			break;
		case R.id.tx_address:
			startAct(MerchantMainOpenShopAddAreaAct.class);
			break;
		case R.id.tx_areas:
			startAct(MerchantMainOpenShopAddAreasAct.class);
			break;
		case R.id.tx_addsure:
			save();
			break;
		default:
			break;
		}
	}

	private void save() {
		final String shopName = et_shopname.getText().toString().trim();
		// Joins the ids with commas; for example, ids 5 and 9 give "5,9". No areas gives "", which
		// fails the delivery-area check below.
		String gardenIds = "";
		for (int i = 0; list != null && i < list.size(); i++) {
			gardenIds += (i == 0 ? "" : ",") + list.get(i).getId();
		}
		// The checks run in form order and only the first failure is shown; the address text
		// et_addr is never checked and may be sent empty.
		if (TextUtils.isEmpty(shopName)) {
			YHToastUtil.YIHOMEToast(context, "请填写门店名称");
		} else if (TextUtils.isEmpty(typeId)) {
			YHToastUtil.YIHOMEToast(context, "请选择门店类型");
		} else if (TextUtils.isEmpty(gardenId)) {
			YHToastUtil.YIHOMEToast(context, "请选择门店地址");
		} else if (TextUtils.isEmpty(gardenIds)) {
			YHToastUtil.YIHOMEToast(context, "请选择配送小区");
		} else if (TextUtils.isEmpty(et_tel.getText().toString().trim())) {
			YHToastUtil.YIHOMEToast(context, "请填写门店电话");
		} else {
			// Info is updated before the request, so it keeps these areas even if the post later
			// fails.
			MerchantMainOpenShopAct.info.setList(list);
			MerchantMainOpenShopAct.info.setGardenIds(gardenIds);
			mapParam.clear();
			mapParam.put("shopName", shopName);
			mapParam.put("typeId", typeId);
			mapParam.put("gardenId", gardenId);
			mapParam.put("addr", et_addr.getText().toString().trim());
			mapParam.put("gardenIds", gardenIds);
			mapParam.put("tel", et_tel.getText().toString().trim());
			YHHttpFrameExtend.okHttpPostAsyn(context, "https://merchant.example/service/shop/add.htm", mapParam, new YHResultCallback<String>(context) {
				@Override
				public void onResponse(String response) {
					super.onResponse(response);
					try {
						// Any parse error, including a null data on success, is caught and only
						// printed; the screen then stays open without feedback.
						ShopInfo info = YHResponse.getResult(context, response, ShopInfo.class);
						if (info.isSuccess()) {
							Intent intent = new Intent(YHConstant.MERCHANTSELECTNAME);
							intent.putExtra("shopName", shopName);
							intent.putExtra("shopId", info.getData().getShopId());
							sendBroadcast(intent);
							closeAct();
						} else {
							info.toastShow(context, "操作失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
