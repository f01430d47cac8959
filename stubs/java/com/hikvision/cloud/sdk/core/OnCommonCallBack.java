// Stand-in for the Hikvision cloud Open SDK (com.hikvision.cloud.sdk): the callback of a cloud operation.
package com.hikvision.cloud.sdk.core;

public interface OnCommonCallBack {
	void onSuccess();

	void onFailed(Exception e);
}
