package com.syroto.yihome.common;

import android.content.Context;

import com.syroto.yihome.http.IMOkHttpClientManager;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述:okhttp的二次封装
 * 
 *
 */
public class YHHttpFrameExtend {
	/**
	 * 请求方式 Post
	 * @param mContext
	 * @param url
	 * @param mparams
	 * @param callback
	 */
	public static void okHttpPostAsyn(Context mContext,String url, IMOkHttpClientManager.Param[] mparams,
			IMOkHttpClientManager.ResultCallback<String> callback) {
		// Same overloads as FrameExtend, but routed through IMOkHttpClientManager with the Context
		// forwarded on every call.
		IMOkHttpClientManager.postAsyn(mContext,url, mparams, callback);
	}
	/**
	 * 请求方式 Post
	 * @param mContext
	 * @param url
	 * @param callback
	 */
	public static void okHttpPostAsyn(Context mContext,String url,
			IMOkHttpClientManager.ResultCallback<String> callback) {
		// Even without parameters, one entry with an empty name and an empty value is sent.
		IMOkHttpClientManager.Param[] params = { new IMOkHttpClientManager.Param("", "") };
		IMOkHttpClientManager.postAsyn(mContext,url, params, callback);
	}
	/**
	 * 请求方式 Post
	 * @param mContext
	 * @param url
	 * @param cMapParam
	 * @param callback
	 */
	public static void okHttpPostAsyn(Context mContext,String url, ConcurrentHashMap<String, String> cMapParam,
			IMOkHttpClientManager.ResultCallback<String> callback) {
		// ConcurrentHashMap rejects null keys and values, so a parameter cannot be null when the
		// map is filled.
		IMOkHttpClientManager.postAsyn(mContext,url, cMapParam, callback);
	}
	/**
	 * 文件上传
	 * @param mContext
	 * @param url 地址
	 * @param callback 回调
	 * @param file 文件
	 * @param fileKey 文件键值
	 * @param params 带的参数
	 * @throws IOException
	 */
	public static void okHttpPostAsynFile(Context mContext,String url,
			IMOkHttpClientManager.ResultCallback<String> callback, File file,
			String fileKey, IMOkHttpClientManager.Param[] params) throws IOException {
		// IOException is declared on every upload overload, so callers must catch or rethrow it.
		IMOkHttpClientManager.postAsyn(mContext,url, callback, file, fileKey, params);
	}
	/**
	 * 文件上传
	 * @param mContext
	 * @param url 地址
	 * @param callback 回调
	 * @param file 文件
	 * @param fileKey 文件键值
	 * @throws IOException
	 */
	public static void okHttpPostAsynFile(Context mContext,String url,
			IMOkHttpClientManager.ResultCallback<String> callback, File file,
			String fileKey) throws IOException {
		IMOkHttpClientManager.postAsyn(mContext,url, callback, file, fileKey);
	}
	/**
	 * 文件上传
	 * @param mContext
	 * @param url 地址
	 * @param callback 回调
	 * @param files 多个文件
	 * @param filesKeys 多个文件键值
	 * @param params 带的参数
	 * @throws IOException
	 */
	public static void okHttpPostAsynFile(Context mContext,String url,
			IMOkHttpClientManager.ResultCallback<String> callback, File[] files,
			String[] filesKeys, IMOkHttpClientManager.Param[] params) throws IOException {
		// The files and filesKeys arrays are passed on as given, without checking that their
		// lengths match.
		IMOkHttpClientManager.postAsyn(mContext,url, callback, files, filesKeys, params);
	}
	/**
	 * 文件上传
	 * @param mContext
	 * @param url 地址
	 * @param callback 回调
	 * @param files 多个文件
	 * @param filesKeys 多个文件键值
	 * @throws IOException
	 */
	public static void okHttpPostAsynFile(Context mContext,String url,
			IMOkHttpClientManager.ResultCallback<String> callback, File[] files,
			String[] filesKeys) throws IOException {
		// An empty array means no extra form fields go with the files.
		IMOkHttpClientManager.Param[] params = new IMOkHttpClientManager.Param[] {};
		IMOkHttpClientManager.postAsyn(mContext,url, callback, files, filesKeys, params);
	}
	/**
	 * 请求方式 Get
	 * @param mContext
	 * @param url
	 * @param callback
	 */
	public static void okHttpGetAsyn(Context mContext,String url,
			IMOkHttpClientManager.ResultCallback<String> callback) {
		IMOkHttpClientManager.getAsyn(mContext,url, callback);
	}
}
