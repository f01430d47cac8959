package com.syroto.yihome.common;

import com.syroto.yihome.http.OkHttpClientManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * 描述:okhttp的二次封装
 * 
 *
 */
public class FrameExtend {
	/**
	 * 请求方式 Post
	 * @param url
	 * @param mparams
	 * @param callback
	 */
	public static void okHttpPostAsyn(String url, OkHttpClientManager.Param[] mparams,
			OkHttpClientManager.ResultCallback<String> callback) {
		// Every method here only delegates to OkHttpClientManager, and results arrive through the
		// callback, not a return value.
		OkHttpClientManager.postAsyn(url, mparams, callback);
	}
	/**
	 * 请求方式 Post
	 * @param url
	 * @param callback
	 */
	public static void okHttpPostAsyn(String url,
			OkHttpClientManager.ResultCallback<String> callback) {
		// The no-argument overload still sends one parameter with an empty name and an empty
		// value, not an empty array.
		OkHttpClientManager.Param[] params = { new OkHttpClientManager.Param("", "") };
		OkHttpClientManager.postAsyn(url, params, callback);
	}
	/**
	 * 请求方式 Post
	 * @param url
	 * @param mapParam
	 * @param callback
	 */
	public static void okHttpPostAsyn(String url, Map<String, String> mapParam,
			OkHttpClientManager.ResultCallback<String> callback) {
		OkHttpClientManager.postAsyn(url, mapParam, callback);
	}
	/**
	 * 文件上传
	 * @param url 地址
	 * @param callback 回调
	 * @param file 文件
	 * @param fileKey 文件键值
	 * @param params 带的参数
	 * @throws IOException
	 */
	public static void okHttpPostAsynFile(String url,
			OkHttpClientManager.ResultCallback<String> callback, File file,
			String fileKey, OkHttpClientManager.Param[] params) throws IOException {
		// Since IOException is declared, callers of each upload overload must handle it.
		OkHttpClientManager.postAsyn(url, callback, file, fileKey, params);
	}
	/**
	 * 文件上传
	 * @param url 地址
	 * @param callback 回调
	 * @param file 文件
	 * @param fileKey 文件键值
	 * @throws IOException
	 */
	public static void okHttpPostAsynFile(String url,
			OkHttpClientManager.ResultCallback<String> callback, File file,
			String fileKey) throws IOException {
		OkHttpClientManager.postAsyn(url, callback, file, fileKey);
	}
	/**
	 * 文件上传
	 * @param url 地址
	 * @param callback 回调
	 * @param files 多个文件
	 * @param filesKeys 多个文件键值
	 * @param params 带的参数
	 * @throws IOException
	 */
	public static void okHttpPostAsynFile(String url,
			OkHttpClientManager.ResultCallback<String> callback, File[] files,
			String[] filesKeys, OkHttpClientManager.Param[] params) throws IOException {
		// files and filesKeys are forwarded without checking that their lengths match.
		OkHttpClientManager.postAsyn(url, callback, files, filesKeys, params);
	}
	/**
	 * 文件上传
	 * @param url 地址
	 * @param callback 回调
	 * @param files 多个文件
	 * @param filesKeys 多个文件键值
	 * @throws IOException
	 */
	public static void okHttpPostAsynFile(String url,
			OkHttpClientManager.ResultCallback<String> callback, File[] files,
			String[] filesKeys) throws IOException {
		// An empty Param array is passed, so the upload carries no extra form fields.
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {};
		OkHttpClientManager.postAsyn(url, callback, files, filesKeys, params);
	}
	/**
	 * 请求方式 Get
	 * @param url
	 * @param callback
	 */
	public static void okHttpGetAsyn(String url,
			OkHttpClientManager.ResultCallback<String> callback) {
		OkHttpClientManager.getAsyn(url, callback);
	}
}
