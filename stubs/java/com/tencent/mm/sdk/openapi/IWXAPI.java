// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): WeChat is another program, not installed here; keeps the requests it was asked to send.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

public class IWXAPI {

	private String appId;
	private final List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();

	IWXAPI(String appId) {
		this.appId = appId;
	}

	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	public boolean isWXAppInstalled() {
		return false;
	}

	// 无微信可交，请求只被记下
	public boolean sendReq(SendMessageToWX.Req req) {
		sent.add(req);
		return false;
	}

	public String getAppId() {
		return appId;
	}

	public List<SendMessageToWX.Req> getSentRequests() {
		return sent;
	}
}
