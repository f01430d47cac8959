/*
 * Forwards each call unchanged, with null as the context, to the IMOkHttpClientManager overload
 * that takes the same arguments. Its ResultCallback and Param are empty subclasses, so instances
 * pass straight into the delegated methods and follow the same callback order.
 */
package com.syroto.yihome.http;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * 不带 Context 的 okhttp 封装（common/FrameExtend 使用），交给 IMOkHttpClientManager 执行
 */
public class OkHttpClientManager {

	public static void postAsyn(String url, Param[] params, ResultCallback<String> callback) {
		IMOkHttpClientManager.postAsyn(null, url, params, callback);
	}

	public static void postAsyn(String url, Map<String, String> params, ResultCallback<String> callback) {
		IMOkHttpClientManager.postAsyn(null, url, params, callback);
	}

	public static void postAsyn(String url, ResultCallback<String> callback, File file, String fileKey) throws IOException {
		IMOkHttpClientManager.postAsyn(null, url, callback, file, fileKey);
	}

	public static void postAsyn(String url, ResultCallback<String> callback, File file, String fileKey, Param[] params)
			throws IOException {
		IMOkHttpClientManager.postAsyn(null, url, callback, file, fileKey, params);
	}

	public static void postAsyn(String url, ResultCallback<String> callback, File[] files, String[] fileKeys, Param[] params)
			throws IOException {
		IMOkHttpClientManager.postAsyn(null, url, callback, files, fileKeys, params);
	}

	public static void getAsyn(String url, ResultCallback<String> callback) {
		IMOkHttpClientManager.getAsyn(null, url, callback);
	}

	/**
	 * Adds nothing to the parent callback, so it keeps the onBefore, then onResponse or onError,
	 * then onAfter sequence.
	 */
	public static abstract class ResultCallback<T> extends IMOkHttpClientManager.ResultCallback<T> {
	}

	/**
	 * A subclass of IMOkHttpClientManager.Param, so an array of these is accepted where that array
	 * type is expected, since Java arrays are covariant.
	 */
	public static class Param extends IMOkHttpClientManager.Param {
		public Param(String key, String value) {
			super(key, value);
		}
	}
}
