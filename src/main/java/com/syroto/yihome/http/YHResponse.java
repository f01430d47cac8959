/*
 * Parses a JSON string into a BaseInfo subtype with Gson, and shows a toast for the not-logged-in
 * and server-busy codes.
 */
package com.syroto.yihome.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.util.YHToastUtil;

/**
 * 解析返回结果，未登录、服务器繁忙时提示
 */
public class YHResponse {

	public static <T extends BaseInfo> T getResult(Context context, String result, Class<T> clz) throws Exception {
		// Malformed JSON makes Gson throw, and the exception reaches the caller through the throws
		// clause.
		T ploo = new Gson().fromJson(result, clz);
		// The parsed object is returned in every case, so callers still check isSuccess; the toast
		// is only a side effect, and it shows the server's msg before the default text.
		if (YHCodeResult.LOGINOUT.equals(ploo.getCode())) {
			msgShow(context, ploo.getMsg(), "请先登录系统");
		} else if (YHCodeResult.SERVERERROR.equals(ploo.getCode())) {
			msgShow(context, ploo.getMsg(), "服务器繁忙");
		}
		return ploo;
	}

	private static void msgShow(Context context, String msg, String string) {
		YHToastUtil.YIHOMEToast(context, TextUtils.isEmpty(msg) ? string : msg);
	}
}
