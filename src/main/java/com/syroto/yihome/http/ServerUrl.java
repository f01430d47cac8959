/*
 * Replaces a url's scheme, host and port with the server named by a system property, and keeps
 * everything from the path onward.
 */
package com.syroto.yihome.http;

/**
 * 服务器地址设置：系统属性 yihome.server（如 http://127.0.0.1:8088）存在时，
 * 把代码中写的地址改到该服务器，保留路径和参数；否则地址不变
 */
public class ServerUrl {
	public static String map(String url) {
		String base = System.getProperty("yihome.server");
		if (base == null || base.isEmpty() || url == null || !url.startsWith("http")) {
			return url;
		}
		int s = url.indexOf("://");
		if (s < 0) {
			return url;
		}
		int p = s + 3;
		while (p < url.length() && "/?#".indexOf(url.charAt(p)) < 0) {
			p++;
		}
		// Trailing slashes are stripped from the base so they are not doubled with the kept path's
		// leading '/'.
		return base.replaceAll("/+$", "") + url.substring(p);
	}
}
