/*
 * Immutable pair of HTTP status code and body text, returned by HttpSender.
 */
package com.dalretec.miaodou.sdk.common.httprequest;

/**
 * HTTP 应答：状态码与内容
 */
public class HttpResult {

	private final int code;
	private final String content;

	public HttpResult(int code, String content) {
		this.code = code;
		this.content = content;
	}

	public int getCode() {
		return code;
	}

	public String getContent() {
		return content;
	}
}
