// Stand-in for the Baidu navigation SDK (com.baidu.navisdk.adapter): the navigation program is not here; init reports ready, a route request is kept and handed on to the guide screen.
package com.baidu.navisdk.adapter;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class BaiduNaviManager {

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
	private static boolean inited;

	private List<BNRoutePlanNode> lastRoute;

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public static boolean isNaviInited() {
		return inited;
	}

	public void init(Activity activity, String sdcardRootPath, String appFolderName, NaviInitListener listener, Object ttsCallback) {
		if (listener != null) {
			listener.initStart();
		}
		inited = true;
		if (listener != null) {
			listener.initSuccess();
		}
	}

	public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav, RoutePlanListener listener) {
		lastRoute = new ArrayList<BNRoutePlanNode>(nodes);
		if (listener != null) {
			listener.onJumpToNavigator();
		}
		return true;
	}

	public List<BNRoutePlanNode> getLastRoute() {
		return lastRoute;
	}
}
