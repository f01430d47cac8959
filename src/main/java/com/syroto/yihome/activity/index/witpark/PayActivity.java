/*
 * Base for screens that accept outside payment; only bank card payment (type 3) is handled. It
 * posts the order map to the bank create-order endpoint. If the reply succeeds with a url that
 * passes ContextUtil.getStringBoolean, it opens that page in MyWebViewActivity. Any other type or
 * a failed reply ends in onCancelPay. onSurePay is never called here, so the subclass must confirm
 * success itself after the page returns.
 */
package com.syroto.yihome.activity.index.witpark;

import android.content.Intent;

import com.syroto.yihome.activity.index.witpark.http.moble.CCBPayInfo;
import com.syroto.yihome.activity.localinfo.MyWebViewActivity;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.ContextUtil;
import com.syroto.yihome.util.YHToastUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 第三方支付基类（钱包支付由子类自己完成）。
 * 结果通过 onSurePay()（成功）/onCancelPay()（取消或失败）回到子类。
 */
public abstract class PayActivity extends BaseActivity {

	/**
	 * 下单并支付
	 *
	 * @param map  productName、businessType、amount、attach（json）
	 * @param type 1微信 2支付宝 3银行卡（银行网页支付）
	 */
	public void PayOrder(ConcurrentHashMap<String, String> map, int type) {
		// Types 1 and 2, and any other value besides 3, take this branch.
		if (type != 3) {
			// 本应用未接入微信、支付宝的支付
			YHToastUtil.YIHOMEToast(context, "暂不支持该支付方式");
			onCancelPay();
			return;
		}
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://api.shopapp.example/guantong/ccb/pay/create_order.htm", map, new YHResultCallback<String>(context) {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					CCBPayInfo info = YHResponse.getResult(context, response, CCBPayInfo.class);
					// Both conditions must hold; a successful reply without a usable url is
					// treated as a failure.
					if (info.isSuccess() && ContextUtil.getStringBoolean(info.getUrl())) {
						// 打开银行支付页面，返回后由子类确认结果
						Intent intent = new Intent(context, MyWebViewActivity.class);
						intent.putExtra("url", info.getUrl());
						intent.putExtra("title", "银行卡支付");
						// Only opens the page; success is reported later by the subclass.
						startActivity(intent);
					} else {
						info.toastShow(context, "操作失败");
						onCancelPay();
					}
				} catch (Exception e) {
					// A parse error is only printed and calls neither callback, so the subclass is
					// not told of the outcome.
					e.printStackTrace();
				}
			}
		});
	}

	/** 支付成功 */
	public abstract void onSurePay();

	/** 支付取消或失败 */
	public abstract void onCancelPay();
}
