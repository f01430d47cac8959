/*
 * Thin wrappers over android.util.Log. Joining the message to an empty string means a null message
 * is logged as the text "null".
 */
package com.dalretec.miaodou.sdk.common.util;

import android.util.Log;

/**
 * SDK 日志输出
 */
public class Logger {

	public static void LOGI(String tag, String msg) {
		Log.i(tag, "" + msg);
	}

	/** 详细信息（请求内容等） */
	public static void LOGII(String tag, String msg) {
		Log.i(tag, "" + msg);
	}

	public static void LOGD(String tag, String msg) {
		Log.d(tag, "" + msg);
	}

	public static void LOGW(String tag, String msg) {
		Log.w(tag, "" + msg);
	}

	public static void LOGE(String tag, String msg) {
		Log.e(tag, "" + msg);
	}
}
