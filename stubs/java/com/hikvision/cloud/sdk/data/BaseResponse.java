// Stand-in for the Hikvision cloud Open SDK (com.hikvision.cloud.sdk): the cloud's answer.
package com.hikvision.cloud.sdk.data;

public class BaseResponse {
	private Integer code;
	private String message;

	public Integer getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
