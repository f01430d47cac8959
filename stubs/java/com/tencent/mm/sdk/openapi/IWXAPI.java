// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): WeChat is another program; it keeps the requests it is sent and answers a share by starting the app's wxapi.WXEntryActivity with the response.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

public class IWXAPI {

	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final int ERR_BAD_REQUEST = -3;// 请求不完整：没有消息或消息没有媒体对象

	private final Context context;
	private String appId;
	private final List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();

	IWXAPI(Context context, String appId) {
		this.context = context.getApplicationContext();
		this.appId = appId;
	}

	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	public boolean isWXAppInstalled() {
		return true;
	}

	// 微信分享完回到应用：启动应用的 wxapi.WXEntryActivity，Intent 里带着响应
	public boolean sendReq(SendMessageToWX.Req req) {
		sent.add(req);
		boolean wellFormed = req != null && req.message != null && req.message.mediaObject != null;
		String pkg = context.getPackageName();
		Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
		answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		answer.putExtra(EXTRA_ERR_CODE, wellFormed ? BaseResp.ErrCode.ERR_OK : ERR_BAD_REQUEST);
		context.startActivity(answer);
		return wellFormed;
	}

	// 读回微信放进 Intent 的响应，交给 handler.onResp
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
			return false;
		}
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_BAD_REQUEST);
		handler.onResp(resp);
		return true;
	}

	public String getAppId() {
		return appId;
	}

	public List<SendMessageToWX.Req> getSentRequests() {
		return sent;
	}
}
