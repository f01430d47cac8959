/*
 * Parses a server reply into a BaseInfo subclass and shows a toast when its code is "403" or
 * "500".
 */
package com.syroto.yihome.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.util.YHToastUtil;

public class Response {

	public static BaseInfo getResult(Context context, String result, Class<? extends BaseInfo> clz) throws Exception {
		Gson g = new Gson();
		BaseInfo ploo = (BaseInfo) g.fromJson(result, clz);
		if (CodeResult.LOGINOUT.equals(ploo.getCode())) {
			msgShow(context, ploo.getMsg(), "请先登录系统");
		} else if (CodeResult.SERVERERROR.equals(ploo.getCode())) {
			msgShow(context, ploo.getMsg(), "服务器繁忙");
		}
		return ploo;
	}

	private static void msgShow(Context context, String msg, String string) {
		// TextUtils.isEmpty treats null and "" as empty. A server message is shown when it has
		// text; otherwise the fixed fallback text is shown.
		if (!TextUtils.isEmpty(msg)) {
			YHToastUtil.YIHOMEToast(context, msg);
		} else {
			YHToastUtil.YIHOMEToast(context, string);
		}
	}
}
