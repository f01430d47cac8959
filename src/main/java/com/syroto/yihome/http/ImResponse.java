/*
 * Turns JSON response strings into BaseInfo subclasses with Gson, either as the whole string or as
 * a named array inside a top-level object. Unlike Response, it shows no message for any status
 * code.
 */
package com.syroto.yihome.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syroto.yihome.http.model.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class ImResponse {
	/**
	 * getAsJsonObject throws if the top-level value is not an object, and getAsJsonArray returns
	 * null when arrayName is absent.
	 */
	public static JsonArray getJsonArray(String result, String arrayName) {
		JsonParser jp = new JsonParser();
		JsonObject json = jp.parse(result).getAsJsonObject();
		JsonArray array = json.getAsJsonArray(arrayName);
		return array;
	}

	public static List<BaseInfo> getBaseInfos(String result, String arrayName,
			Class<? extends BaseInfo> clz) {
		// A missing array leaves this null, so array.size() throws a NullPointerException.
		JsonArray array = getJsonArray(result, arrayName);
		List<BaseInfo> l = new ArrayList<BaseInfo>();
		Gson g = new Gson();
		for (int i = 0; i < array.size(); i++) {
			JsonElement jsonElement = array.get(i);
			// Each element is deserialized on its own into clz, and the list keeps the array's
			// order.
			BaseInfo baseInfo = (BaseInfo) g.fromJson(jsonElement, clz);
			l.add(baseInfo);
		}
		return l;
	}

	public static BaseInfo getResult(Context context, String result, Class<? extends BaseInfo> clz) throws Exception {
		Gson g = new Gson();
		BaseInfo ploo = (BaseInfo) g.fromJson(result, clz);
		return ploo;
	}
}
