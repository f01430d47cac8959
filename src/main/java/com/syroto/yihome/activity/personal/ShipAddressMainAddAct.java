/*
 * Edits a shipping address for the list screen: add mode when the "isAdd" extra is "1", otherwise
 * edit mode with the address taken from YHAppConfig.hashMap under "addressMainInfo". Fields are
 * prefilled from that address or, when adding, from the logged-in user's data. The region and
 * gardenId come from ShipAddressMainAddAddressAct, which replies by broadcast to a receiver
 * registered in initView and unregistered in onDestroy. Saving posts to the update or add endpoint
 * and closes the screen on success, letting the list screen reload.
 */
package com.syroto.yihome.activity.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.personal.moble.ShipAddressMainInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.http.model.UserInfo;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 新增 OR 编辑地址
 * 
 */
public class ShipAddressMainAddAct extends BaseActivity {
	private TextView regionIdTv, addressSaveTv;
	private EditText addrEt, contactNameEt, contactPhoneEt;
	/**
	 * isAdd holds the raw extra; gardenId is the selected community id, required before saving and
	 * filled only by prefill or the broadcast receiver.
	 */
	private String isAdd, gardenId;
	private ShipAddressMainInfo addressMainInfo;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_person_shipp_address_add);
		setToBack();
		isAdd = getIntent().getStringExtra("isAdd");
		if ("1".equals(isAdd)) {
			getTitleBar().setTitleText("新建收货人");
		} else {
			getTitleBar().setTitleText("编辑收货人");
			addressMainInfo = (ShipAddressMainInfo) YHAppConfig.hashMap
					.get("addressMainInfo");
		}
	}

	@Override
	protected void setViewOper() {

	}

	@Override
	protected void initView() {
		findViewById(R.id.toAddress).setOnClickListener(this);
		addressSaveTv = (TextView) findViewById(R.id.addressSave);
		addressSaveTv.setOnClickListener(this);
		regionIdTv = (TextView) findViewById(R.id.regionId);
		addrEt = (EditText) findViewById(R.id.addr);
		contactNameEt = (EditText) findViewById(R.id.contactName);
		contactPhoneEt = (EditText) findViewById(R.id.contactPhone);
		IntentFilter filterAddress = new IntentFilter(
				YHConstant.PRESSSELECTADDRESS);
		// Registered before the picker can be opened so its broadcast is caught; onDestroy must
		// undo this registration.
		registerReceiver(broadcastReceiverAddress, filterAddress);
		if (addressMainInfo != null && !"1".equals(isAdd)) {
			gardenId = addressMainInfo.getGardenId();
			contactNameEt.setText(addressMainInfo.getContactName());
			contactPhoneEt.setText(addressMainInfo.getContactPhone());
			addrEt.setText(addressMainInfo.getAddr());
			regionIdTv
					.setText(addressMainInfo.getProvinceName()
							+ addressMainInfo.getCityName()
							+ addressMainInfo.getCountyName()
							+ addressMainInfo.getGardenName());
		}
		// In add mode the user's current community, nickname, username and house name prefill the
		// form; with no user data the form stays empty and gardenId stays null, which blocks
		// saving until a region is picked.
		UserInfo user = AppCom.getUserData(context);
		if("1".equals(isAdd) && user!=null){
			gardenId = user.getUsingGardenId();
			contactNameEt.setText(user.getNickname());
			contactPhoneEt.setText(user.getUsername());
			regionIdTv.setText(user.getUsingGardenName());
			addrEt.setText(user.getUsingHouseName());
		}
	}

	@Override
	protected void setOtherOper() {

	}

	/**
	 * 广播接收者 在地址选择页面选链接地址用到的接收
	 */
	BroadcastReceiver broadcastReceiverAddress = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String address = intent.getStringExtra("address");
			// Overwrites any prefilled gardenId, so the saved address uses the community picked
			// last.
			gardenId = intent.getStringExtra("gardenId");
			regionIdTv.setText(address);
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiverAddress);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.toAddress:
			startAct(ShipAddressMainAddAddressAct.class);
			break;
		case R.id.addressSave:
			String contactName = contactNameEt.getText().toString();
			String contactPhone = contactPhoneEt.getText().toString();
			String addr = addrEt.getText().toString();
			// gardenId is checked with the text fields because it is never typed, only set by
			// prefill or the picker.
			if (TextUtils.isEmpty(contactName) || TextUtils.isEmpty(contactPhone) || TextUtils.isEmpty(addr) || TextUtils.isEmpty(gardenId)) {
				YHToastUtil.YIHOMEToast(context, "信息填写不完整");
			} else {
				mapParam.clear();
				mapParam.put("gardenId", gardenId);
				mapParam.put("addr", addr);
				mapParam.put("contactName", contactName);
				mapParam.put("contactPhone", contactPhone);
				// Only edit mode with a loaded address sends addrId to the update endpoint;
				// anything else is posted as a new address.
				if (addressMainInfo != null && "0".equals(isAdd)) { // 更新地址
					mapParam.put("addrId", addressMainInfo.getAddrId());
					postSaveAddr(mapParam,"https://api.example/guantong/user/addr/update.htm");
				}else{
					postSaveAddr(mapParam,"https://api.example/guantong/user/addr/add.htm");
				}
			}
			break;
		default:
			break;
		}
	}

	public void postSaveAddr(final ConcurrentHashMap<String, String> mapParam,String URL) {
		YHHttpFrameExtend.okHttpPostAsyn(context,URL,mapParam , new YHResultCallback<String>(context) {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					BaseInfo baseInfo = YHResponse.getResult(context,response, BaseInfo.class);
					// Closing on success returns to the list screen, whose onActivityResult
					// reloads from the server; on failure the form stays open with a toast.
					if (baseInfo.isSuccess()) {
						closeAct();
					} else {
						baseInfo.toastShow(context, "操作失败");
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
}
