/*
 * Runs the payment screen for a merchant order. It reads the shop logo, shop name, payable amount
 * and order id from the launching Intent, shows them, and sends each tap on a payment option to a
 * handler. For the wallet option, the server is first asked whether the user has a pay password.
 * If so, the password dialog opens, and its listener posts the MD5-hashed password, the amount and
 * the order id to the wallet pay endpoint; if not, the user is sent to the password settings
 * screen. The other three options pass the inherited mapParam to PayOrder with channel codes 1, 2
 * and 3. On success, onSurePay, or onResume after the third option, finishes the earlier purchase
 * screens, opens the order list and closes this one.
 */
package com.syroto.yihome.activity.index.merchant.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.yitongbaitong.activity.R;
import com.google.gson.Gson;
import com.syroto.yihome.activity.index.YhStoreDesAct;
import com.syroto.yihome.activity.index.merchant.http.moble.IsHavePwdInfo;
import com.syroto.yihome.activity.index.witpark.PayActivity;
import com.syroto.yihome.activity.personal.PersonalPaymentMMAct;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.imageload.YHImageLoadUtil;
import com.syroto.yihome.util.PayPasswordUtil;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.encrypt.MD5Util;
import com.solbelor.util.manager.ActManager;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MerchantMainShopFormPayAct extends PayActivity {
	private String logoPic;
	private String shopName;
	/**
	 * Shown with a ￥ prefix and sent unchanged as "amount" in every payment request.
	 */
	private String realPayAmountStr;
	private String orderId;
	EditText payPasswory;
	private String totalAmt;
	/**
	 * Handed to PayPasswordUtil.popPayMoney and receives the password the user typed in the wallet
	 * dialog.
	 */
	PayPasswordUtil.OnPayListener sureClickListener = new PayPasswordUtil.OnPayListener() {
		
		@Override
		public void onSurePay(String password) {
			Map<String, String> attach = new HashMap<>();
			attach.put("orderId", orderId);
			// mapParam is the inherited parameter map shared with onClick; clearing it drops keys
			// such as productName that the click handler put there just before.
			mapParam.clear();
			mapParam.put("businessType", "1");
			// Only the digest from MD5Util is sent, never the typed password itself.
			mapParam.put("payPassword",
					MD5Util.getMd5Value(password));
			mapParam.put("amount", realPayAmountStr);
			// Gson serialises the one-entry map, so an order id of "42" is sent as
			// {"orderId":"42"}.
			mapParam.put("attach", new Gson().toJson(attach));
			postPay(mapParam);
		}
		
		@Override
		public void onCancelPay() {
			
		}
	};

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_merchant_main_shop_form_pay);
		getTitleBar().setTitleText("支付订单");
		setToBack();
		// getStringExtra returns null for any missing extra, and the fields then stay null.
		logoPic = getIntent().getStringExtra("logoPic");
		shopName = getIntent().getStringExtra("shopName");
		realPayAmountStr = getIntent().getStringExtra("realPayAmountStr");
		orderId = getIntent().getStringExtra("orderId");
		totalAmt = getIntent().getStringExtra("totalAmt");

	}

	@Override
	protected void initView() {
		ImageView logoPicIv = (ImageView) findViewById(R.id.logoPic);
		TextView shopmoneyTv = (TextView) findViewById(R.id.shopmoney);
		TextView shopNameTv = (TextView) findViewById(R.id.shopName);
		findViewById(R.id.ll_burse).setOnClickListener(this);
		YHImageLoadUtil.loadImage(logoPic, logoPicIv);
		shopmoneyTv.setText("￥"+realPayAmountStr);
		// Concatenating with "" turns a null shopName into the text "null" instead of passing null
		// to setText.
		shopNameTv.setText(shopName + "");
		findViewById(R.id.ll_wx).setOnClickListener(this);
		findViewById(R.id.ll_zhi).setOnClickListener(this);
		findViewById(R.id.ll_yinlian).setOnClickListener(this);
	}

	@Override
	protected void setViewOper() {
	}

	@Override
	protected void setOtherOper() {
	}

	@Override
	public void onClick(View v) {
		// Built on every click, whatever the option; the wallet branch sends mapParamNo instead,
		// and its pay request is rebuilt later in sureClickListener.
		Map<String, String> attach = new HashMap<>();
		attach.put("orderId", orderId);
		mapParam.clear();
		mapParam.put("productName", shopName);
		mapParam.put("businessType", "1");
		mapParam.put("amount", realPayAmountStr);
		mapParam.put("attach", new Gson().toJson(attach));
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_burse:
			// mapParamNo is an inherited map passed through unchanged to the password check.
			postIsHavePwd(mapParamNo);
			break;
		case R.id.ll_wx:
			// Codes 1, 2 and 3 select the channel in the inherited PayOrder for the three
			// non-wallet options.
			PayOrder(mapParam, 1);
			break;
		case R.id.ll_zhi:
			PayOrder(mapParam, 2);
			break;
		case R.id.ll_yinlian:
			// Set only for this option, so that onResume runs the post-payment navigation when
			// this activity returns to the foreground.
			bool = true;
			PayOrder(mapParam, 3);
			break;
		default:
			break;
		}
	}
	
	public void postIsHavePwd(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(
				context,
				"https://api.shopapp.example/guantong/user/is_has_pay_password.htm",
				mapParam,
				new YHResultCallback<String>(context) {

					@Override
					public void onBefore(final Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(final String response) {
						super.onResponse(response);

						try {
							// Parses the reply into IsHavePwdInfo; any exception from parsing or
							// from a missing data object is caught and only printed, leaving the
							// screen unchanged.
							IsHavePwdInfo isHavePwdInfo = YHResponse.getResult(
									context, response,
									IsHavePwdInfo.class);
							if (isHavePwdInfo.isSuccess()) {
								if (isHavePwdInfo.getData().isHasPayPassword()) {
									// The dialog reports back to sureClickListener, whose
									// onSurePay(password) calls postPay.
									PayPasswordUtil.popPayMoney(context,
											sureClickListener);
								}else {
									YHToastUtil.YIHOMEToast(context, "请先设置支付密码");
									// No password yet, so no payment is attempted and the settings
									// screen opens instead.
									startAct(PersonalPaymentMMAct.class);
								}
							} else {
								isHavePwdInfo.toastShow(context, "操作失败");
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

	public void postPay(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(
				context,
				"https://api.shopapp.example/guantong/wallet/pay/execute_pay.htm",
				mapParam,
				new YHResultCallback<String>(context) {

					@Override
					public void onBefore(final Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(final String response) {
						super.onResponse(response);

						try {
							BaseInfo baseInfo = YHResponse.getResult(
									context, response,
									BaseInfo.class);
							if (baseInfo.isSuccess()) {
								// Calls this activity's no-argument onSurePay, not the listener's
								// version that takes a password.
								onSurePay();
							} else {
								baseInfo.toastShow(context, "操作失败");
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
	/**
	 * Starts false, so resumes before the third payment option is tapped do nothing.
	 */
	private boolean bool  = false;
	@Override
	public void onSurePay() {
		Toast.makeText(context, "支付成功", Toast.LENGTH_LONG).show();
		// Stored as the string "true" in the app-wide map, where other screens can read that a
		// payment happened.
		YHAppConfig.hashMap.put("isPay", true+"");
		ActManager.getAppManager().finishActivity(MerchantMainShopFormAct.class);
		ActManager.getAppManager().finishActivity(YhStoreDesAct.class);
		// The shop form and store screens are finished first, so the new order list is not stacked
		// on top of them.
		startAct(MerchantOrderFormAct.class);
		closeAct();
	}

	@Override
	public void onCancelPay() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Unlike onSurePay, this path checks no server result and also finishes any existing order
		// list before starting a fresh one.
		if (bool) {
			ActManager.getAppManager().finishActivity(MerchantMainShopFormAct.class);
			ActManager.getAppManager().finishActivity(MerchantOrderFormAct.class);
			ActManager.getAppManager().finishActivity(YhStoreDesAct.class);
			startAct(MerchantOrderFormAct.class);
			closeAct();
		}
	}
}
