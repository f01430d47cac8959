/*
 * Singleton without state that configures Baidu's StatService: it sets the app channel, switches
 * the service on and enables its debug output.
 */
package com.example.dhcommonlib.util;

import android.content.Context;

import com.baidu.mobstat.StatService;

public class BaiduStatisHelper {
	private BaiduStatisHelper() {
	}

	private static class Instance {
		static BaiduStatisHelper instance = new BaiduStatisHelper();
	}

	public static BaiduStatisHelper getInstance() {
		return Instance.instance;
	}

	public void initBaiduStat(Context context) {
		StatService.setAppChannel(context, "testmarket", true);
		StatService.setOn(context, 1);
		StatService.setDebugOn(true);
	}
}
