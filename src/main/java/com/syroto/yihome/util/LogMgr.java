/*
 * Sends debug messages to Android's log under one fixed tag.
 */
package com.syroto.yihome.util;

import android.util.Log;

/**
 * 日志
 */
public class LogMgr {
	public static void showLog(String msg) {
		// Appending "" logs a null message as the text "null" rather than passing null to Log.d.
		Log.d("yihome", msg + "");
	}
}
