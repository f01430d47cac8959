// Stand-in for the QQ SDK (com.tencent.tauth): QQ is another program; keeps the share asked for and answers it: complete when it has its target URL and title, an error otherwise.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.share.QQShare;

import org.json.JSONObject;

public class Tencent {

	private final String appId;
	private Bundle lastShare;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		lastShare = params;
		if (listener == null) {
			return;
		}
		if (TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TARGET_URL)) || TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TITLE))) {
			listener.onError(new UiError(-1, "share needs its target URL and title", null));
		} else {
			// The QQ SDK answers later, through onActivityResultData; here the listener hears at
			// once.
			listener.onComplete(new JSONObject());
		}
	}

	// 分享的结果已由 shareToQQ 答复，这里没有结果可交
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	public String getAppId() {
		return appId;
	}

	public Bundle getLastShare() {
		return lastShare;
	}
}
