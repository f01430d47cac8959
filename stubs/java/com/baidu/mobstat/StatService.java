// Stand-in for Baidu mobile statistics (com.baidu.mobstat): nothing is sent; the calls are accepted.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void setAppChannel(Context context, String channel, boolean saveChannel) {
	}

	public static void setOn(Context context, int flag) {
	}

	public static void setDebugOn(boolean debugOn) {
	}
}
