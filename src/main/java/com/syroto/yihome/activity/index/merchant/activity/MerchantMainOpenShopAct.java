/*
 * Collects an applicant's real name, phone, ID card number, email and chosen shop for opening a
 * shop, then passes them to the authentication screen. The shop's id and name come back by
 * broadcast from the screen that openshop_add opens. The confirm button checks the fields in
 * order. If all pass, it stores the parameters in the global YHAppConfig.hashMap and starts
 * MerchantMainOpenShopAuthAct. initView also fills the static info with the user's current garden.
 */
package com.syroto.yihome.activity.index.merchant.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.merchant.http.moble.Areas;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.util.Validator;
import com.syroto.yihome.util.YHToastUtil;

import java.util.ArrayList;

public class MerchantMainOpenShopAct extends BaseActivity {

	/**
	 * Static, so it outlives this screen and is shared. Each initView overwrites its area list and
	 * garden ids.
	 */
	public static ShopInfo info =  new ShopInfo();
	private String shopId;
	private String shopName;
	private TextView addshop;
	private EditText realNameTv;
	private EditText phoneTv;
	private EditText iDCardTv;
	private EditText emailTv;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_merchant_openshop);
		getTitleBar().setTitleText("我要开店");
		setToBack();
	}

	@Override
	protected void initView() {
		Areas area = new Areas();
		area.setId(AppCom.getUserData(context).getUsingGardenId());
		area.setName(AppCom.getUserData(context).getUsingGardenName());
		ArrayList<Areas> list = new ArrayList<Areas>();
		list.add(area);
		info.setList(list);
		String gardenIds = "";
		// Joins the area ids with commas: ids 5 and 8 would give "5,8". With the single area built
		// above, the result is just that id.
		for (int i = 0; i < list.size(); i++) {
			if (i==0) {
				gardenIds += list.get(i).getId();
			} else {
				gardenIds +=","+list.get(i).getId();
			}
		}
		info.setGardenIds(gardenIds);
		findViewById(R.id.openshop_add).setOnClickListener(this);
		findViewById(R.id.tx_addsure).setOnClickListener(this);
		addshop = (TextView) findViewById(R.id.addshop);
		IntentFilter filter = new IntentFilter(YHConstant.MERCHANTSELECTNAME);
        // Registered here and unregistered in onDestroy. The two calls must stay paired, or the
        // receiver stays registered after the activity is gone.
        registerReceiver(broadcastReceiver, filter);
        realNameTv = (EditText) findViewById(R.id.realName);
        phoneTv = (EditText) findViewById(R.id.phone);
        iDCardTv = (EditText) findViewById(R.id.iDCard);
        emailTv = (EditText) findViewById(R.id.email);
        
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.openshop_add:
			startAct(MerchantMainOpenShopAddAct.class);
			break;
		case R.id.tx_addsure:
			String realName = realNameTv.getText().toString();
			String phone = phoneTv.getText().toString();
			String iDCard = iDCardTv.getText().toString();
			String email = emailTv.getText().toString();
			// The first failing check shows its toast and stops. The ID card and email must also
			// pass the Validator format checks, not just be non-empty.
			if (TextUtils.isEmpty(shopId)) {
				YHToastUtil.YIHOMEToast(context, "请选择门店");
			} else if (TextUtils.isEmpty(realName)) {
				YHToastUtil.YIHOMEToast(context, "请填写真实姓名");
			} else if (TextUtils.isEmpty(phone)) {
				YHToastUtil.YIHOMEToast(context, "请填写手机号码");
			} else if (TextUtils.isEmpty(iDCard) || !Validator.isIDCard(iDCard)) {
				YHToastUtil.YIHOMEToast(context, "请填写身份证号");
			} else if (TextUtils.isEmpty(email) || !Validator.isEmail(email)) {
				YHToastUtil.YIHOMEToast(context, "请填写电子邮件");
			} else {
				mapParam.clear();
				mapParam.put("realName", realName);
				mapParam.put("phone", phone);
				mapParam.put("iDCard", iDCard);
				mapParam.put("email", email);
				mapParam.put("shopId", shopId);
				// The whole map object is stored under the key "mapParam" for the next screen,
				// instead of being sent as Intent extras.
				YHAppConfig.hashMap.put("mapParam", mapParam);
				startAct(MerchantMainOpenShopAuthAct.class);
			}
			break;
		default:
			break;
		}
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Fills the shopId that the confirm check requires, so confirm cannot proceed until
			// this broadcast has arrived.
			shopName = intent.getStringExtra("shopName");
			shopId = intent.getStringExtra("shopId");
			addshop.setText(""+shopName);
		}
	};
	
	@Override
	protected void setViewOper() {
	}

	@Override
	protected void setOtherOper() {
	}
}
