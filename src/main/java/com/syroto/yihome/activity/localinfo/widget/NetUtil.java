/*
 * Maps the active network to a code: 0 when nothing is connected or the service is unavailable, 1
 * for Wi-Fi, and 2 for every other connected type, not only mobile.
 */
package com.syroto.yihome.activity.localinfo.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtil {

	/**
	 * @return 0 无网络，1 WIFI，2 手机网络
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
