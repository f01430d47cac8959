/*
 * Forwards debug messages to android.util.Log under the given tag.
 */
package com.example.dhcommonlib.log;

import android.util.Log;

/**
 * 日志输出
 */
public class LogHelper {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
