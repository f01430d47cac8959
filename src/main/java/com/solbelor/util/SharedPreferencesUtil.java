/*
 * Stores and reads single string values in a named private preferences file; commit writes
 * synchronously before returning, and a read returns the string stored under any given key.
 */
package com.solbelor.util;

import android.content.Context;

/**
 * SharedPreferences读写（fileName为文件名）
 */
public class SharedPreferencesUtil {

	public static void saveSharedPreferences(Context context, String fileName, String key, String value) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * 读取，没有时返回null
	 */
	public static String readUserName(Context context, String fileName, String key) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
	}
}
