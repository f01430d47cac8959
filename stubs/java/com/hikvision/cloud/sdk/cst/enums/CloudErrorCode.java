// Stand-in for the Hikvision cloud Open SDK (com.hikvision.cloud.sdk): the SDK's error codes that the code names.
package com.hikvision.cloud.sdk.cst.enums;

public enum CloudErrorCode {
	OPERATION_TIME_OUT(1, "操作超时"),
	SERVER_RETURN_DATA_ERROR(2, "服务器返回数据错误"),
	GET_INTERCOMCALLSTATUS_ERROR(3, "获取可视对讲呼叫状态失败"),
	SYNCHRO_SIGNAL_ERROR(4, "发送可视对讲信令失败");

	private final int code;
	private final String msg;

	CloudErrorCode(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
