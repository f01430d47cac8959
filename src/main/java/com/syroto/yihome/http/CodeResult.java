/*
 * Server status codes, kept as strings, that Response compares against a parsed code.
 */
package com.syroto.yihome.http;

public class CodeResult {
	public final static String SUCCESS = "200"; // 请求成功
	public final static String LOGINOUT = "403"; // 未登录
	public final static String SERVERERROR = "500"; // 服务器繁忙
}
