/*
 * Wallet top-up screen: the user enters an amount and taps one of three payment rows, and the
 * order is handed to PayOrder with a type code for that row. The balance label is refreshed by
 * postBalance on every onResume, which also covers the first display because setOtherOper does
 * nothing. It is refreshed again when onSurePay runs.
 */
package com.syroto.yihome.activity.index.witpark;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerInfo;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;

/**
 * 钱包充值
 */
public class WitParkManagerPayAct extends PayActivity {
	private EditText et_money;
	private TextView tx_balance;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_witpark_manager_pay);
		getTitleBar().setTitleText("充值");
		setToBack();
	}

	@Override
	protected void initView() {
		et_money = (EditText) findViewById(R.id.et_money);
		tx_balance = (TextView) findViewById(R.id.tx_balance);
	}

	@Override
	protected void setViewOper() {
		findViewById(R.id.ll_wx).setOnClickListener(this);
		findViewById(R.id.ll_zhi).setOnClickListener(this);
		findViewById(R.id.ll_yinlian).setOnClickListener(this);
	}

	@Override
	protected void setOtherOper() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从支付页面返回时刷新余额
		postBalance();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each payment row maps to a code passed to PayOrder: ll_wx 1, ll_zhi 2, ll_yinlian 3. Any
		// other view returns before the amount is read.
		int type;
		switch (v.getId()) {
		case R.id.ll_wx:
			type = 1;
			break;
		case R.id.ll_zhi:
			type = 2;
			break;
		case R.id.ll_yinlian:
			type = 3;
			break;
		default:
			return;
		}
		String money = et_money.getText().toString().trim();
		// Empty or non-numeric input leaves amount at 0 and is rejected below, as is a negative
		// number. The order carries the trimmed text, e.g. "50.5", not the parsed value.
		double amount = 0;
		try {
			amount = Double.parseDouble(money);
		} catch (Exception e) {
		}
		if (amount <= 0) {
			YHToastUtil.YIHOMEToast(context, "请输入充值金额");
			return;
		}
		// Cleared so only the four order fields below are handed to PayOrder.
		mapParam.clear();
		mapParam.put("productName", "钱包充值");
		mapParam.put("businessType", "3");
		mapParam.put("amount", money);
		mapParam.put("attach", "{}");
		PayOrder(mapParam, type);
	}

	/** 余额 */
	public void postBalance() {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://server.example/app/wallet/get_balance.htm", mapParamNo, new YHResultCallback<String>(context) {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					WitParkManagerInfo info = YHResponse.getResult(context, response, WitParkManagerInfo.class);
					if (info.isSuccess()) {
						tx_balance.setText("余额：￥" + info.getData().getBalance());
					} else {
						info.toastShow(context, "操作失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onSurePay() {
		YHToastUtil.YIHOMEToast(context, "充值成功");
		postBalance();
	}

	@Override
	public void onCancelPay() {
	}
}
