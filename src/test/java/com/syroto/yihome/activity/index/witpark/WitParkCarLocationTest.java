/*
 * Robolectric tests drive the OBD car-location screens against a test backend started from the
 * witpark fixture, logging in before each test and stopping the server after it. The fake device
 * position set in setUp becomes the start of the navigation route, while the car's last position
 * comes from the backend. location() and trips() chain together: trips() opens the trip screen
 * from the location screen and picks a day. Each waits for a mileage value so that later
 * assertions read loaded data.
 */
package com.syroto.yihome.activity.index.witpark;

import static com.syroto.yihome.activity.index.witpark.WitParkUi.at;
import static com.syroto.yihome.activity.index.witpark.WitParkUi.cell;
import static com.syroto.yihome.activity.index.witpark.WitParkUi.click;
import static com.syroto.yihome.activity.index.witpark.WitParkUi.next;
import static com.syroto.yihome.activity.index.witpark.WitParkUi.rows;
import static com.syroto.yihome.activity.index.witpark.WitParkUi.start;
import static com.syroto.yihome.activity.index.witpark.WitParkUi.text;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

import yihome.backend.BackendServer;

/** 车辆定位（OBD）：车辆位置和统计、某天的行程、行程轨迹 */
@RunWith(RobolectricTestRunner.class)
public class WitParkCarLocationTest {
	/**
	 * One server per test, started in setUp and stopped in tearDown, so each test sees fresh
	 * fixture data.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start("src/test/resources/witpark.json");
		TestBackend.login(RuntimeEnvironment.getApplication(), "13800000000", "123456");
		// The fake device position; navigateToCar expects it as the first route node.
		LocationClient.setPosition(at(39.9, 116.39));
	}

	@After
	public void tearDown() throws Exception {
		// The position is static state on LocationClient, so it is cleared to keep it out of later
		// tests.
		LocationClient.setPosition(null);
		TestBackend.stop(server);
	}

	/**
	 * Package-level and static so tests on two screens can share it; both screens hold their map
	 * in the view with id bmapView.
	 */
	static BaiduMap map(android.app.Activity a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getMap();
	}

	/** 首页的定位按钮打开车辆位置，等第一辆绑了 OBD 的车的统计 */
	private WitParkManagerCarLocationAct location() throws Exception {
		WitParkManagerCarLocationAct act = start(WitParkManagerCarLocationAct.class);
		// The statistics arrive asynchronously. Waiting on the mileage text means the other
		// statistics fields checked in carLocation have been filled.
		TestBackend.waitFor(() -> "33.2".equals(text(act, R.id.mileage)));
		return act;
	}

	/** 车辆位置：车牌、行驶统计，点“车辆位置”在车的最后位置放标记 */
	@Test
	public void carLocation() throws Exception {
		WitParkManagerCarLocationAct act = location();
		assertEquals("京A12345", text(act, R.id.location_carnum));
		assertEquals("4200", text(act, R.id.time));
		assertEquals("28.5", text(act, R.id.speed));
		act.findViewById(R.id.iv_01).performClick();
		// The car marker is expected as the first overlay, placed at the car's last position from
		// the backend rather than at the device position.
		Marker car = (Marker) map(act).getOverlays().get(0);
		assertEquals(R.drawable.car_location, car.getIcon().getResId());
		assertEquals(39.94, car.getPosition().latitude, 1e-9);
		assertEquals(116.43, car.getPosition().longitude, 1e-9);
	}

	/** 车辆位置的“导航”：从本机位置到车的最后位置算路，打开导航界面 */
	@Test
	public void navigateToCar() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WitParkManagerCarLocationAct act = location();
		act.findViewById(R.id.iv_06).performClick();
		BNDemoGuideActivity guide = next(act, BNDemoGuideActivity.class);
		// Node 0 is the device position set in setUp, and node 1 is the car's last position.
		List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().getLastRoute();
		assertEquals(39.9, route.get(0).getLatitude(), 1e-9);
		assertEquals(116.39, route.get(0).getLongitude(), 1e-9);
		assertEquals(39.94, route.get(1).getLatitude(), 1e-9);
		assertEquals(116.43, route.get(1).getLongitude(), 1e-9);
		// The guide screen receives the start node as a serializable intent extra.
		assertEquals(39.9, ((BNRoutePlanNode) guide.getIntent().getSerializableExtra("routePlanNode")).getLatitude(), 1e-9);
	}

	/** 车辆位置的“行程”，在日期选择里选 2024-06-01 */
	private WitParkManagerCarLocationRouteAct trips() throws Exception {
		WitParkManagerCarLocationAct loc = location();
		loc.findViewById(R.id.location_right_recode).performClick();
		WitParkManagerCarLocationRouteAct act = next(loc, WitParkManagerCarLocationRouteAct.class);
		act.findViewById(R.id.select_time).performClick();
		DatePickerDialog pick = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 5 selects the sixth month.
		pick.updateDate(2024, 5, 1);
		pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for the day's mileage so the trip list has loaded before callers read it.
		TestBackend.waitFor(() -> "15.2".equals(text(act, R.id.mileage)));
		return act;
	}

	/** 行程：列出所选日期的行程（起止时间、油耗、分钟、公里）和当天统计 */
	@Test
	public void tripsOfADay() throws Exception {
		WitParkManagerCarLocationRouteAct act = trips();
		ListView l = rows(act, R.id.witmark_routelist, 1);
		assertEquals("08:00:00", cell(l, 0, R.id.routestarttime));
		assertEquals("08:30:00", cell(l, 0, R.id.routeendtime));
		assertEquals("1.5L", cell(l, 0, R.id.routetuel));
		assertEquals("30min", cell(l, 0, R.id.routetriptime));
		assertEquals("15.2km", cell(l, 0, R.id.routetripmileage));
	}

	/** 点行程：地图画出这段时间的轨迹和起点、终点标记 */
	@Test
	public void tripTrack() throws Exception {
		WitParkManagerCarLocationRouteAct trips = trips();
		click(rows(trips, R.id.witmark_routelist, 1), 0);
		WitParkManagerCarLocationRouteDesAct des = next(trips, WitParkManagerCarLocationRouteDesAct.class);
		BaiduMap map = map(des);
		// The track loads asynchronously. The three overlays are expected in this order: the
		// polyline, the start marker, then the end marker.
		TestBackend.waitFor(() -> map.getOverlays().size() == 3);
		assertEquals(4, ((Polyline) map.getOverlays().get(0)).getPoints().size());
		assertEquals(R.drawable.routestarttime, ((Marker) map.getOverlays().get(1)).getIcon().getResId());
		assertEquals(R.drawable.routeendtime, ((Marker) map.getOverlays().get(2)).getIcon().getResId());
		// The end marker sits at the same position carLocation found for the car's last location.
		assertEquals(39.94, ((Marker) map.getOverlays().get(2)).getPosition().latitude, 1e-9);
		assertEquals("15.2", text(des, R.id.mileage));
	}
}
