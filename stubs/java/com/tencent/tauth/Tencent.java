// Stand-in for the QQ SDK (com.tencent.tauth): QQ is another program, not installed here; keeps the share asked for and answers with an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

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
		if (listener != null) {
			listener.onError(new UiError(-1, "QQ is not installed", null));
		}
	}

	// QQ 未曾打开，没有它的结果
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
