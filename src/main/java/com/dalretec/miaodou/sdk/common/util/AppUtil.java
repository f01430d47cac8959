/*
 * Small helpers: blank-string tests, hex output, JSON lookups that return empty objects or
 * defaults instead of null, a device description, toasts and a sleep that keeps the interrupt
 * status.
 */
package com.dalretec.miaodou.sdk.common.util;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtil {

	public static boolean isEmpty(String str) {
		// Whitespace-only strings count as empty, e.g. "  ".
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** 字节数组转大写十六进制串 */
	public static String bytes2HexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		if (b != null) {
			for (byte x : b) {
				// Masking with 0xFF turns negative bytes into 0–255 first, e.g. -1 prints FF.
				sb.append(String.format("%02X", x & 0xFF));
			}
		}
		return sb.toString();
	}

	/** 取数组，没有时返回空数组 */
	public static JSONArray getJsonArray(JSONObject json, String name) {
		JSONArray array = json == null ? null : json.optJSONArray(name);
		return array == null ? new JSONArray() : array;
	}

	public static JSONObject getJsonObject(JSONArray array, int index) {
		JSONObject obj = array == null ? null : array.optJSONObject(index);
		return obj == null ? new JSONObject() : obj;
	}

	public static JSONObject getJsonObject(JSONObject json, String name) {
		JSONObject obj = json == null ? null : json.optJSONObject(name);
		return obj == null ? new JSONObject() : obj;
	}

	public static String getJsonStringValue(JSONObject json, String name) {
		// An explicit JSON null gives an empty string instead of the text "null" that optString
		// would return.
		return json == null || json.isNull(name) ? "" : json.optString(name, "");
	}

	public static int getJsonIntegerValue(JSONObject json, String name) {
		return getJsonIntegerValue(json, name, 0);
	}

	public static int getJsonIntegerValue(JSONObject json, String name, int def) {
		// A missing value, or one that cannot be read as a number, falls back to def.
		return json == null ? def : json.optInt(name, def);
	}

	/** 手机型号与系统版本 */
	public static String getPhoneInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
	}

	public static void showShortMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers can still see the interruption.
			Thread.currentThread().interrupt();
		}
	}
}
