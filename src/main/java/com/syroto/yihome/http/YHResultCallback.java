/*
 * Base callback that shows a loading dialog in onBefore, closes it in onAfter and shows a toast on
 * network errors; subclasses override onResponse.
 */
package com.syroto.yihome.http;

import android.content.Context;

import com.solbelor.util.LoadDeal;
import com.squareup.okhttp.Request;
import com.syroto.yihome.util.YHToastUtil;

/**
 * 请求回调：请求时显示加载框，结束后关闭，网络错误时提示
 */
public class YHResultCallback<T> extends IMOkHttpClientManager.ResultCallback<T> {
	private Context loadContext;// 不用 context：避免遮住调用方匿名类中的 context

	public YHResultCallback(Context context) {
		this.loadContext = context;
	}

	@Override
	public void onBefore(Request request) {
		LoadDeal.loadShow(loadContext);
	}

	@Override
	public void onAfter() {
		// Runs after both success and error, because deliver posts onAfter on both paths.
		LoadDeal.loadCancel();
	}

	@Override
	public void onError(Request request, Exception e) {
		YHToastUtil.YIHOMEToast(loadContext, "网络异常");
	}

	/**
	 * Empty by default, so subclasses override only what they need.
	 */
	@Override
	public void onResponse(T response) {
	}
}
