/*
 * Checked exception that carries a server error message together with its numeric status code.
 */
package com.dalretec.miaodou.sdk.common.util;

/**
 * 服务器返回的错误
 */
public class BlzxException extends Exception {

	private final int statusCode;

	public BlzxException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
