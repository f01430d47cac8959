/*
 * Common response fields code and msg, with a success check and toast helpers. The other response
 * models extend it and become Serializable through it.
 */
package com.syroto.yihome.http.model;

import android.content.Context;
import android.text.TextUtils;

import com.syroto.yihome.http.YHCodeResult;
import com.syroto.yihome.util.YHToastUtil;

import java.io.Serializable;

/**
 * 接口返回的公共部分：code（"200" 成功）、msg
 */
public class BaseInfo implements Serializable {
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isSuccess() {
		// The constant comes first in the comparison, so a missing code gives false instead of
		// throwing.
		return YHCodeResult.SUCCESS.equals(code);
	}

	/**
	 * 提示服务器返回的信息，没有时提示默认信息
	 */
	public void toastShow(Context context, String dflt) {
		YHToastUtil.YIHOMEToast(context, TextUtils.isEmpty(msg) ? dflt : msg);
	}

	/**
	 * 操作成功后提示页面自己的信息（如“修改成功”）
	 */
	public void toastShowUpdate(Context context, String text) {
		// Shows only the given text and ignores the server's msg.
		YHToastUtil.YIHOMEToast(context, text);
	}
}
