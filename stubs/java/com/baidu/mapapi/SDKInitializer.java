// Stand-in for the Baidu map SDK (com.baidu.mapapi): nothing to start here, the map stand-in needs no engine.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
