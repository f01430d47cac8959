/*
 * Lets the user request an invoice against the amount the server reports as invoiceable.
 * setOtherOper fetches that amount once into canAmount and shows it. onClick on the submit button
 * checks title, amount and address against it, then posts the three fields and closes the screen
 * on success. Until the first response is parsed, canAmount is 0, so every amount is rejected.
 */
package com.syroto.yihome.activity.index.witpark;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerFpInfo;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.util.YHToastUtil;

/**
 * 开发票：显示可开票金额，填写抬头、金额、邮寄地址后提交申请
 */
public class WitParkManagerFpAct extends BaseActivity {
	private TextView tx_amount;
	private EditText et_title, et_money, et_addr;
	/**
	 * Upper bound for a request. It keeps its last value, 0 at first, if the amount request fails
	 * or returns a value that does not parse, and while it is 0 every submission is refused.
	 */
	private double canAmount = 0;// 可开票金额

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_witpark_manager_fp);
		getTitleBar().setTitleText("开发票");
		setToBack();
	}

	@Override
	protected void initView() {
		tx_amount = (TextView) findViewById(R.id.tx_amount);
		et_title = (EditText) findViewById(R.id.et_title);
		et_money = (EditText) findViewById(R.id.et_money);
		et_addr = (EditText) findViewById(R.id.et_addr);
	}

	@Override
	protected void setViewOper() {
		findViewById(R.id.tx_sub).setOnClickListener(this);
	}

	@Override
	protected void setOtherOper() {
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://parking.example/guantong/invoice/get_amount.htm", mapParamNo, new YHResultCallback<String>(context) {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					WitParkManagerFpInfo info = YHResponse.getResult(context, response, WitParkManagerFpInfo.class);
					if (info.isSuccess()) {
						// Parsed before the label is set, so a non-numeric amount throws into the
						// catch below and leaves both canAmount and the label unchanged.
						canAmount = Double.parseDouble(info.getData().getAmount());
						tx_amount.setText("￥" + info.getData().getAmount());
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
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() != R.id.tx_sub) {
			return;
		}
		String money = et_money.getText().toString().trim();
		// An empty or non-numeric entry leaves amount at 0, which the range check rejects.
		// Example: with canAmount 100, "150" and "abc" both get the over-limit toast, while "80"
		// passes.
		double amount = 0;
		try {
			amount = Double.parseDouble(money);
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
			YHToastUtil.YIHOMEToast(context, "请填写发票抬头");
		} else if (amount <= 0 || amount > canAmount) {
			YHToastUtil.YIHOMEToast(context, "开票金额不能超过可开票金额");
		} else if (TextUtils.isEmpty(et_addr.getText().toString().trim())) {
			YHToastUtil.YIHOMEToast(context, "请填写邮寄地址");
		} else {
			// Cleared first so keys left in the shared map by an earlier request are not sent. The
			// amount goes out as the trimmed text, not as the parsed double.
			mapParam.clear();
			mapParam.put("title", et_title.getText().toString().trim());
			mapParam.put("amount", money);
			mapParam.put("address", et_addr.getText().toString().trim());
			YHHttpFrameExtend.okHttpPostAsyn(context, "https://parking.example/guantong/invoice/add.htm", mapParam, new YHResultCallback<String>(context) {
				@Override
				public void onResponse(String response) {
					super.onResponse(response);
					try {
						BaseInfo info = YHResponse.getResult(context, response, BaseInfo.class);
						if (info.isSuccess()) {
							YHToastUtil.YIHOMEToast(context, "发票申请已提交");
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
