// Stand-in for the EZVIZ stream library (com.ezviz.stream): JSON to bean, done with Gson.
package com.ezviz.stream;

import com.google.gson.Gson;

public class JsonUtils {
	public static <T> T fromJson(String json, Class<T> cls) {
		return new Gson().fromJson(json, cls);
	}
}
