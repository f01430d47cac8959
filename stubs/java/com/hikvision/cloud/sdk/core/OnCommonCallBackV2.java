// Stand-in for the Hikvision cloud Open SDK (com.hikvision.cloud.sdk): the callback of a cloud operation with a result.
package com.hikvision.cloud.sdk.core;

public interface OnCommonCallBackV2<T> {
	void onSuccess(T result);

	void onFailed(Exception e);
}
