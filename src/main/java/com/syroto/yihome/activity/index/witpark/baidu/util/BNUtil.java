/*
 * Starts Baidu turn-by-turn navigation between two locations, and opens the guide screen when
 * route planning succeeds. initNavi passes mSDCardPath to BaiduNaviManager, and that field stays
 * null until initDirs has run, so call initDirs first. witparkToNav does nothing unless the
 * navigator reports itself initialised; when it is, it builds start and end nodes and hands them
 * to routeplanToNavi, which launches the navigator with a DemoRoutePlanListener. The loading
 * indicator shown by witparkToNav is closed either in routeplanToNavi or in the listener's
 * callbacks.
 */
package com.syroto.yihome.activity.index.witpark.baidu.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNRoutePlanNode.CoordinateType;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.BaiduNaviManager.NaviInitListener;
import com.baidu.navisdk.adapter.BaiduNaviManager.RoutePlanListener;
import com.syroto.yihome.activity.index.witpark.BNDemoGuideActivity;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.util.LoadDeal;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BNUtil {
	/**
	 * Shared by every instance, and each constructor call replaces it with the caller's list; the
	 * listener reads it to detect an open guide screen.
	 */
	public static List<Activity> activityList = new LinkedList<Activity>();
	private BDLocation locationAll; // 定位的位置对象
	private Context context;
	private Activity activity;

	/**
	 * Keeps references only; note that the static activityList is swapped for the passed list,
	 * which affects all instances.
	 */
	public BNUtil(List<Activity> activityList, BDLocation Location, Context context, Activity activity) {
		BNUtil.activityList = activityList;
		this.locationAll = Location;
		this.context = context;
		this.activity = activity;
	}

	/**
	 * The null check is on the stored locationAll, while the nodes use the two arguments'
	 * longitude then latitude. If the navigator is not initialised, the method returns silently
	 * without showing the loading indicator.
	 */
	public void witparkToNav(BDLocation sBdLocation, BDLocation eBdLocation) {
		if (locationAll == null) {
			YHToastUtil.YIHOMEToast(context, "导航失败");
			return;
		}
		// Both nodes are declared BD09_MC, so coordinates in any other system would be read as if
		// they were BD09_MC; getBDLocationInCoorType produces input for this.
		CoordinateType coType = CoordinateType.BD09_MC;
		if (BaiduNaviManager.isNaviInited()) {
			// Shown here and closed later by routeplanToNavi's null branch or by a
			// DemoRoutePlanListener callback.
			LoadDeal.loadShow(context);
			// 起点的位置描述
			BNRoutePlanNode sNode = new BNRoutePlanNode(sBdLocation.getLongitude(), sBdLocation.getLatitude(), "", null, coType);
			// 终点的位置描述
			BNRoutePlanNode eNode = new BNRoutePlanNode(eBdLocation.getLongitude(), eBdLocation.getLatitude(), "", null, coType);
			routeplanToNavi(coType, sNode, eNode);
		}
	}

	private String authinfo = null;

	private static final String APP_FOLDER_NAME = "BNSDKSimpleDemo";
	private static final String ROUTE_PLAN_NODE = "routePlanNode";

	private String mSDCardPath = null;

	/**
	 * Returns false when external storage is not mounted or mkdir throws; returns true when the
	 * folder already exists or mkdir completed without throwing.
	 */
	public boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath != null) {
			File f = new File(mSDCardPath, APP_FOLDER_NAME);
			if (!f.exists()) {
				try {
					f.mkdir();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
			return true;
		}
		return false;
	}

	public void initNavi() {
		// The auth result is stored in authinfo: status 0 gives the success text, and any other
		// status appends the SDK's message. Only initFailed gives the user feedback, as a toast.
		BaiduNaviManager.getInstance().init(activity, mSDCardPath, APP_FOLDER_NAME, new NaviInitListener() {
			@Override
			public void onAuthResult(int status, String msg) {
				if (0 == status) {
					authinfo = "key校验成功!";
				} else {
					authinfo = "key校验失败, " + msg;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			@Override
			public void initStart() {
			}

			@Override
			public void initSuccess() {
			}

			@Override
			public void initFailed() {
				Toast.makeText(context, "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
			}
		}, null);
	}

	/**
	 * The state is compared ignoring case against MEDIA_MOUNTED, so a read-only mount or a missing
	 * card returns null.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * If either node is null, nothing is launched and the loading indicator is closed here. The
	 * list order is start node then end node.
	 */
	private void routeplanToNavi(CoordinateType coType, BNRoutePlanNode sNode, BNRoutePlanNode eNode) {
		if (sNode != null && eNode != null) {
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			list.add(eNode);
			BaiduNaviManager.getInstance().launchNavigator(activity, list, 1, true, new DemoRoutePlanListener(sNode));
		} else {
			LoadDeal.loadCancel();
		}
	}

	/**
	 * Keeps the start node so it can be passed to the guide screen once planning succeeds.
	 */
	public class DemoRoutePlanListener implements RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;

		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			// Matches on the class name suffix; if a guide activity is already in activityList,
			// the method only closes the loading indicator, so a second one never opens.
			for (Activity ac : activityList) {
				if (ac.getClass().getName().endsWith("BNDemoGuideActivity")) {
					LoadDeal.loadCancel();
					return;
				}
			}

			// The intent is built from activity but started through context.
			Intent intent = new Intent(activity, BNDemoGuideActivity.class);
			Bundle bundle = new Bundle();
			// Only the start node is passed on, stored under the ROUTE_PLAN_NODE key.
			bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
			intent.putExtras(bundle);
			context.startActivity(intent);
			LoadDeal.loadCancel();
		}

		@Override
		public void onRoutePlanFailed() {
			LoadDeal.loadCancel();
			Toast.makeText(context, "算路失败", Toast.LENGTH_SHORT).show();
		}

	}

	
	/**
	 * Wraps the raw longitude, latitude and address in a BDLocation, then converts it the same way
	 * as the overload below.
	 */
	public static BDLocation getBDLocationInCoorType(double longitude, double latitude, String address){
		BDLocation bdLocation = new BDLocation();
		bdLocation.setLongitude(longitude);
		bdLocation.setLatitude(latitude);
		bdLocation.setAddrStr(address);
		// Two conversions in order: first with the "bd09ll2gcj" type, then the result is converted
		// to Utils.CoorType_BD09MC. The second step takes the first step's output, so the order
		// matters.
		BDLocation tempLocation = LocationClient.getBDLocationInCoorType(bdLocation, "bd09ll2gcj");
		tempLocation = LocationClient.getBDLocationInCoorType(tempLocation, Utils.CoorType_BD09MC);
		return tempLocation;
	}	
		
	public static BDLocation getBDLocationInCoorType(BDLocation bdLocation){
		BDLocation tempLocation = LocationClient.getBDLocationInCoorType(bdLocation, "bd09ll2gcj");
		tempLocation = LocationClient.getBDLocationInCoorType(tempLocation, Utils.CoorType_BD09MC);
		return tempLocation;			
	}	
}
