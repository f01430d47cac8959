/*
 * Sends blocking requests over HttpURLConnection. The map form adds query parameters and sends a
 * GET, and the string form sends a POST body. Both pass through send, which maps the URL through
 * ServerUrl, sets headers and 5-second timeouts, and reads the whole reply as UTF-8.
 */
package com.dalretec.miaodou.sdk.common.httprequest;

import com.syroto.yihome.http.ServerUrl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 简单的 HTTP 请求：参数表为 GET，字符串内容为 POST（默认表单编码）
 */
public class HttpSender {

	private static final int TIMEOUT = 5000;

	public HttpResult request(String url, Map<String, String> headers, Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder(url);
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Keys and values are UTF-8 URL-encoded, and null values become empty. The first
				// parameter is joined with ? if the URL has none, later ones with &, e.g. {a=1} on
				// /x?k=v gives /x?k=v&a=1.
				sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		return send(sb.toString(), headers, null);
	}

	public HttpResult request(String url, Map<String, String> headers, String body) throws IOException {
		// A null body becomes empty, so the request still goes out as a POST.
		return send(url, headers, body == null ? "" : body);
	}

	private HttpResult send(String url, Map<String, String> headers, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(ServerUrl.map(url)).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// A Content-Type from the caller's headers is kept; only when none is set does it
				// default to form encoding.
				if (conn.getRequestProperty("Content-Type") == null) {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				}
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			int code = conn.getResponseCode();
			// Codes 400 and above read the error stream, which may be null and then gives an empty
			// body.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[1024];
				for (int n; (n = in.read(buf)) != -1; ) {
					out.write(buf, 0, n);
				}
				in.close();
			}
			return new HttpResult(code, out.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}
