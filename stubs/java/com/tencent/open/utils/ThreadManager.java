// Stand-in for the QQ SDK (com.tencent.open.utils): the main-thread handler the SDK offers.
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {

	public static Handler getMainHandler() {
		return new Handler(Looper.getMainLooper());
	}
}
