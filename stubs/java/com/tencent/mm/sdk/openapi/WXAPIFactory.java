// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): makes the IWXAPI stand-in and keeps the last one made.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	private static IWXAPI last;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		last = new IWXAPI(context, appId);
		return last;
	}

	public static IWXAPI getLastApi() {
		return last;
	}
}
