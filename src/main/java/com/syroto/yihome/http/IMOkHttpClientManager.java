/*
 * Sends form POSTs, multipart uploads and GETs through one shared OkHttpClient, and returns each
 * result on the main thread. Every public method builds a Request, rewrites its url through
 * ServerUrl.map and passes it to deliver. deliver posts onBefore, enqueues the call, then posts
 * either onResponse or onError, followed by onAfter. One static cookie map is filled from
 * Set-Cookie headers and sent on every request whatever the host, so the session lasts across
 * calls.
 */
package com.syroto.yihome.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * okhttp 封装：表单 POST、文件上传、GET，回调在主线程执行（onBefore → onResponse/onError → onAfter）。
 * 登录会话的 cookie 对所有请求共用（各地址是同一个后台）
 */
public class IMOkHttpClientManager {
	/**
	 * Maps cookie name to value; it is concurrent because OkHttp reads and writes it from its
	 * worker threads while other calls are in flight.
	 */
	private static final Map<String, String> COOKIES = new ConcurrentHashMap<String, String>();
	private static final OkHttpClient client = new OkHttpClient();

	static {
		// These timeouts apply to every request, because the client is shared.
		client.setConnectTimeout(15, TimeUnit.SECONDS);
		client.setReadTimeout(30, TimeUnit.SECONDS);
		client.setCookieHandler(new CookieHandler() {
			@Override
			public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, String> e : COOKIES.entrySet()) {
					sb.append(sb.length() > 0 ? "; " : "").append(e.getKey()).append('=').append(e.getValue());
				}
				return sb.length() == 0 ? Collections.<String, List<String>>emptyMap()
						: Collections.singletonMap("Cookie", Collections.singletonList(sb.toString()));
			}

			@Override
			public void put(URI uri, Map<String, List<String>> headers) {
				for (Map.Entry<String, List<String>> e : headers.entrySet()) {
					if (!"Set-Cookie".equalsIgnoreCase(e.getKey())) {
						continue;
					}
					for (String c : e.getValue()) {
						// Keeps only the name=value part before the first ';', so attributes such
						// as Path are dropped; "SID=abc; Path=/" stores SID as abc.
						String nv = c.split(";")[0];
						int i = nv.indexOf('=');
						// Skips an entry with no '=' (index -1) or with an empty name (index 0).
						if (i <= 0) {
							continue;
						}
						String name = nv.substring(0, i).trim(), value = nv.substring(i + 1).trim();
						// An empty value, or max-age=0 anywhere in the header, deletes the stored
						// cookie instead of saving it.
						if (value.isEmpty() || c.toLowerCase().contains("max-age=0")) {
							COOKIES.remove(name);
						} else {
							COOKIES.put(name, value);
						}
					}
				}
			}
		});
	}

	public static void postAsyn(Context context, String url, Map<String, String> params, ResultCallback<String> callback) {
		// Copies the map into a Param array in the map's iteration order; the array overload then
		// sends null values as "".
		Param[] ps = new Param[params.size()];
		int i = 0;
		for (Map.Entry<String, String> e : params.entrySet()) {
			ps[i++] = new Param(e.getKey(), e.getValue());
		}
		postAsyn(context, url, ps, callback);
	}

	public static void postAsyn(Context context, String url, Param[] params, ResultCallback<String> callback) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		for (Param p : params) {
			// Skips null params and empty keys; a null value is sent as an empty field.
			if (p != null && !TextUtils.isEmpty(p.key)) {
				builder.add(p.key, p.value == null ? "" : p.value);
			}
		}
		deliver(new Request.Builder().url(ServerUrl.map(url)).post(builder.build()).build(), callback);
	}

	public static void postAsyn(Context context, String url, ResultCallback<String> callback, File file, String fileKey) throws IOException {
		postAsyn(context, url, callback, new File[] { file }, new String[] { fileKey }, new Param[0]);
	}

	public static void postAsyn(Context context, String url, ResultCallback<String> callback, File file, String fileKey,
			Param[] params) throws IOException {
		postAsyn(context, url, callback, new File[] { file }, new String[] { fileKey }, params);
	}

	/**
	 * 文件上传（multipart 表单）
	 */
	public static void postAsyn(Context context, String url, ResultCallback<String> callback, File[] files, String[] fileKeys,
			Param[] params) throws IOException {
		MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
		// Text fields go first, under the same null and empty-key rules as the form POST.
		for (Param p : params) {
			if (p != null && !TextUtils.isEmpty(p.key)) {
				builder.addFormDataPart(p.key, p.value == null ? "" : p.value);
			}
		}
		// fileKeys needs at least as many entries as files, because entry i names the field for
		// file i.
		for (int i = 0; i < files.length; i++) {
			// The content type is guessed from the file name's extension and falls back to
			// application/octet-stream when unknown.
			String name = files[i].getName(), type = URLConnection.guessContentTypeFromName(name);
			builder.addFormDataPart(fileKeys[i], name,
					RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), files[i]));
		}
		deliver(new Request.Builder().url(ServerUrl.map(url)).post(builder.build()).build(), callback);
	}

	public static void getAsyn(Context context, String url, ResultCallback<String> callback) {
		// No body is set, so the request goes out as a GET.
		deliver(new Request.Builder().url(ServerUrl.map(url)).build(), callback);
	}

	private static void deliver(final Request request, final ResultCallback<String> callback) {
		// A main-looper handler makes every callback method run on the UI thread, even though
		// OkHttp finishes on its own threads.
		final Handler handler = new Handler(Looper.getMainLooper());
		// Posted rather than called directly, so onBefore runs on the main thread. It is queued
		// first, so it runs before the result callbacks posted later to the same queue.
		handler.post(() -> callback.onBefore(request));
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request req, IOException e) {
				handler.post(() -> {
					// onAfter always follows onError, so anything set up in onBefore is also
					// undone when a request fails.
					callback.onError(req, e);
					callback.onAfter();
				});
			}

			@Override
			public void onResponse(Response response) {
				try {
					// A non-2xx status is handled like a network failure: the IOException thrown
					// here is caught below and reaches onError.
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					// The body is read here on the worker thread; only the finished string passes
					// to the main thread.
					final String body = response.body().string();
					handler.post(() -> {
						callback.onResponse(body);
						callback.onAfter();
					});
				} catch (IOException e) {
					// Reuses the failure path, so a bad status or an unreadable body still ends
					// with onError and then onAfter.
					onFailure(response.request(), e);
				}
			}
		});
	}

	/**
	 * onBefore and onAfter are optional hooks, while onError and onResponse must be implemented;
	 * deliver always passes the body to onResponse as a String.
	 */
	public static abstract class ResultCallback<T> {
		public void onBefore(Request request) {
		}

		public void onAfter() {
		}

		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}

	/**
	 * One form field. A field with a null or empty key is left out of the request, and a null
	 * value is sent as "".
	 */
	public static class Param {
		String key;
		String value;

		public Param(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}
}
