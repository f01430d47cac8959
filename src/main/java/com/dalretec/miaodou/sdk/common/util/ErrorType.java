/*
 * Pairs an error code with its message. constructErrorBody reads code and msg from a status object
 * and falls back to -1 and an empty string when they are missing or the object is null.
 */
package com.dalretec.miaodou.sdk.common.util;

import org.json.JSONObject;

/**
 * 错误码与错误信息
 */
public class ErrorType {

	private final int errorCode;
	private final String errorBody;

	public ErrorType(int errorCode, String errorBody) {
		this.errorCode = errorCode;
		this.errorBody = errorBody;
	}

	/** 由服务器返回的 status 对象（code、msg）构造 */
	public static ErrorType constructErrorBody(JSONObject status) {
		return new ErrorType(AppUtil.getJsonIntegerValue(status, "code", -1),
				AppUtil.getJsonStringValue(status, "msg"));
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorBody() {
		return errorBody;
	}
}
