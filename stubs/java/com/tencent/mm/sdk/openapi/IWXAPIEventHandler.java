// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): the app's screen that takes WeChat's answers.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onResp(BaseResp resp);
}
