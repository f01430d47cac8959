/*
 * Receives WeChat's reply after a share. onCreate hands the launching intent to the WeChat API,
 * which calls onResp. The result code is stored in a static field of ShareActivity for that screen
 * to read, and the activity closes either way.
 */
package com.cn.yitongbaitong.activity.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.syroto.yihome.activity.index.share.ShareActivity;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享的回调页：微信分享完后启动它，把结果记到 ShareActivity.result，回到分享页时据此加积分或提示
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String APP_ID = "YOUR_WECHAT_APP_ID";
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);
		if (!api.handleIntent(getIntent(), this)) {
			finish();// 不是微信的响应
		}
	}

	// 微信的响应：成功 10000，取消 10001，被拒绝 10002
	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			ShareActivity.result = 10000;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			ShareActivity.result = 10001;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			ShareActivity.result = 10002;
			break;
		}
		// Error codes outside the three cases match nothing and leave ShareActivity.result as it
		// was.
		finish();
	}
}
