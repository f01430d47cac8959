// Stand-in for the Hikvision cloud Open SDK's HTTP library (com.hikvision.cloud.sdk.http): an HTTP answer.
package com.hikvision.cloud.sdk.http.simple;

public class SimpleResponse<S, F> {
	final int code;
	final S data;

	public SimpleResponse(int code, S data) {
		this.code = code;
		this.data = data;
	}
}
