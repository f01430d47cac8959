/*
 * Shows the wallet screen. On every resume it posts a balance request with the shared no-parameter
 * map and writes the returned balance, prefixed with a yuan sign, into the balance label. initView
 * makes this activity the click listener for the detail and password rows, and onClick opens
 * either the bill list or the payment-password screen.
 */
package com.syroto.yihome.activity.personal;

import android.view.View;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;

/**
 * 我的钱包：余额、账单明细、支付密码
 */
public class PersonalPayAct extends BaseActivity {
	private TextView personal_pay_balance;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.personal_activity_pay);
		getTitleBar().setTitleText("我的钱包");
		setToBack();
	}

	@Override
	protected void initView() {
		personal_pay_balance = (TextView) findViewById(R.id.personal_pay_balance);
		findViewById(R.id.personal_pay_detail).setOnClickListener(this);
		findViewById(R.id.personal_pay_password).setOnClickListener(this);
	}

	@Override
	protected void setViewOper() {
	}

	@Override
	protected void setOtherOper() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so the balance is fetched again whenever the user comes back to
		// this screen.
		postBalance();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.personal_pay_detail:
				startAct(WalletDetailAct.class);
				break;
			case R.id.personal_pay_password:
				startAct(PersonalPaymentMMAct.class);
				break;
		}
	}

	/**
	 * 获取余额
	 */
	private void postBalance() {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://server.example/app/wallet/get_balance.htm", mapParamNo,
				new YHResultCallback<String>(context) {
					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							WitParkManagerInfo payInfo = YHResponse.getResult(context, response, WitParkManagerInfo.class);
							// A failed result passes a fallback text to toastShow. Parse
							// exceptions are caught and only printed, so the label keeps its
							// previous text.
							if (payInfo.isSuccess()) {
								personal_pay_balance.setText("￥" + payInfo.getData().getBalance());
							} else {
								payInfo.toastShow(context, "操作失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
