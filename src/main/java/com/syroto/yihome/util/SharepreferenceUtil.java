/*
 * Stores and reads string values in a named private SharedPreferences file.
 */
package com.syroto.yihome.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class SharepreferenceUtil {

	/** 保存多组 {键, 值} */
	public static void saveData(Context context, String[][] data, String file) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		for (String[] kv : data) {
			// Each row needs the key at index 0 and the value at index 1; if a key repeats, the
			// later value wins.
			editor.putString(kv[0], kv[1]);
		}
		// commit writes synchronously, so the values are saved when saveData returns.
		editor.commit();
	}

	/** 读取，不存在时为 null */
	public static String getDate(Context context, String key, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
	}
}
