// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): WeChat's answer to a request.
package com.tencent.mm.sdk.openapi;

public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -1;
		int ERR_AUTH_DENIED = -2;
	}

	public int errCode;
}
