// Stand-in for the Hikvision cloud Open SDK (com.hikvision.cloud.sdk): hands results and errors to the callbacks.
package com.hikvision.cloud.sdk.util;

import com.hikvision.cloud.sdk.core.OnCommonCallBack;
import com.hikvision.cloud.sdk.core.OnCommonCallBackV2;
import com.hikvision.cloud.sdk.cst.enums.CloudErrorCode;
import com.videogo.exception.BaseException;

public class CallBackUtils {
	public static void onHandleCommonBackSuccess(OnCommonCallBack callBack) {
		if (callBack != null) {
			callBack.onSuccess();
		}
	}

	public static void onHandleCommonBackFailed(Exception e, OnCommonCallBack callBack) {
		if (callBack != null) {
			callBack.onFailed(e);
		}
	}

	public static void onHandleCommonBackFailed(int code, String msg, OnCommonCallBack callBack) {
		onHandleCommonBackFailed(new BaseException(msg, code), callBack);
	}

	public static void onHandleCommonBackFailed(CloudErrorCode error, OnCommonCallBack callBack) {
		onHandleCommonBackFailed(error.getCode(), error.getMsg(), callBack);
	}

	public static <T> void onHandleCommonBackV2Success(T result, OnCommonCallBackV2<T> callBack) {
		if (callBack != null) {
			callBack.onSuccess(result);
		}
	}

	public static void onHandleCommonBackV2Failed(Exception e, OnCommonCallBackV2<?> callBack) {
		if (callBack != null) {
			callBack.onFailed(e);
		}
	}

	public static void onHandleCommonBackV2Failed(int code, String msg, OnCommonCallBackV2<?> callBack) {
		onHandleCommonBackV2Failed(new BaseException(msg, code), callBack);
	}

	public static void onHandleCommonBackV2Failed(CloudErrorCode error, OnCommonCallBackV2<?> callBack) {
		onHandleCommonBackV2Failed(error.getCode(), error.getMsg(), callBack);
	}
}
