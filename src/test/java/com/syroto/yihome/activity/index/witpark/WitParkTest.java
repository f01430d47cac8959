/*
 * Robolectric tests for the parking-lot list, detail, navigation and map screens, each against a
 * BackendServer started before the test. parkList opens the list, sets a position through the
 * static LocationClient.setPosition and waits for the two smart parks to appear. tearDown clears
 * that position, so it does not carry into other tests. The tests then follow the screen a click
 * launches with next and read what it shows, or read the overlays on the Baidu map.
 */
package com.syroto.yihome.activity.index.witpark;

import static com.syroto.yihome.activity.index.witpark.WitParkUi.at;
import static com.syroto.yihome.activity.index.witpark.WitParkUi.next;
import static com.syroto.yihome.activity.index.witpark.WitParkUi.start;
import static com.syroto.yihome.activity.index.witpark.WitParkUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.cn.yitongbaitong.activity.R;
import com.solbelor.pullref.xlistview.XScrollView;
import com.syroto.yihome.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

import yihome.backend.BackendServer;
import yihome.backend.Store;

/** 停车场：列表（智慧/全部、分页）、详情、导航、地图标记和弹窗 */
@RunWith(RobolectricTestRunner.class)
public class WitParkTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start("src/test/resources/witpark.json");
	}

	@After
	public void tearDown() throws Exception {
		// The position is static, so it is reset before the server stops to keep it out of later
		// tests.
		LocationClient.setPosition(null);
		TestBackend.stop(server);
	}

	/** 首页菜单 HomeMenu001 打开停车场列表，定位后等智慧停车场列出 */
	private WitParkAct parkList() throws Exception {
		WitParkAct act = start(WitParkAct.class);
		LinearLayout list = act.findViewById(R.id.ll_list);
		// The position is set after the activity starts; navigateFromList expects these
		// coordinates in the planned route.
		LocationClient.setPosition(at(39.915, 116.404));
		// The smart tab lists two parks: one with free spaces and one full.
		TestBackend.waitFor(() -> list.getChildCount() == 2);
		return act;
	}

	/** 停车场列表：智慧停车场（满位显示红色），切到“全部”，滚到底部加载下一页 */
	@Test
	public void parkListSmartAllAndPaged() throws Exception {
		// Thirty non-smart parks (isOwner "0") are added before the list opens, at latitudes
		// "40.100" to "40.129"; they show only under the All tab.
		for (int i = 0; i < 30; i++)
			server.store().insert("park", Store.row("name", "远处停车场" + i, "isOwner", "0", "totalNum", 10, "latitude", "40." + (100 + i), "longitude", "116.5"));
		WitParkAct act = parkList();
		LinearLayout list = act.findViewById(R.id.ll_list);
		assertEquals("阳光花园停车场", text(list.getChildAt(0), R.id.tv_tcc_name));
		TextView full = list.getChildAt(1).findViewById(R.id.tv_emptynum);
		assertEquals("0", full.getText().toString());
		// A full park, with 0 free spaces, shows its free count in red.
		assertEquals(Color.RED, full.getCurrentTextColor());

		act.findViewById(R.id.witparkrb02).performClick();
		// The All tab shows a first page of 30 rows.
		TestBackend.waitFor(() -> list.getChildCount() == 30);
		XScrollView sv = act.findViewById(R.id.pull_sv);
		// The views are laid out by hand so the scroll view, 800 px tall, holds content of 30 rows
		// at 200 px each and can be scrolled to its bottom.
		sv.layout(0, 0, 480, 800);
		list.layout(0, 0, 480, list.getChildCount() * 200);
		// Scrolling far past the end reaches the bottom, which loads the next page.
		sv.scrollTo(0, 100000);
		// The second page adds three rows, 33 in all; rows come nearest first, so the park at
		// latitude 40.129 is last.
		TestBackend.waitFor(() -> list.getChildCount() == 33);
		assertEquals("远处停车场29", text(list.getChildAt(32), R.id.tv_tcc_name));
	}

	/** 点列表行：详情显示停车场的名称、收费、车位、营业时间、室内/露天、地址 */
	@Test
	public void parkDetailFromList() throws Exception {
		WitParkAct list = parkList();
		((LinearLayout) list.findViewById(R.id.ll_list)).getChildAt(1).performClick();
		WitParkDesAct des = next(list, WitParkDesAct.class);
		assertEquals("碧水湾停车场", text(des, R.id.witpark_name));
		assertEquals("每小时4元", text(des, R.id.witpark_type));
		// This is the full park, so its free count is 0, as in the red row of the list test.
		assertEquals("0", text(des, R.id.witpark_emptynum));
		assertEquals("06:00-23:00", text(des, R.id.witpark_worktime));
		assertEquals("本停车场为露天停车场", text(des, R.id.witpark_sitetype));
		assertEquals("海湾路2号", text(des, R.id.witpark_addr));
	}

	/** 列表行的“导航”：从当前位置到停车场算路，打开导航界面 */
	@Test
	public void navigateFromList() throws Exception {
		// Set before the screen opens so navigation setup sees mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WitParkAct list = parkList();
		((LinearLayout) list.findViewById(R.id.ll_list)).getChildAt(0).findViewById(R.id.tv_daohang).performClick();
		// The click starts the guide screen directly; the planned route is then read back from the
		// navigation manager.
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(BNDemoGuideActivity.class.getName(), next.getComponent().getClassName());
		List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().getLastRoute();
		// Point 1 of the planned route carries the position set in parkList.
		assertEquals(116.404, route.get(1).getLongitude(), 1e-9);
		assertEquals(39.915, route.get(1).getLatitude(), 1e-9);
	}

	/** 列表右上“地图”：智慧停车场标记（有空位绿、满位红），点标记弹出名称和空位 */
	@Test
	public void parkMapMarkersAndPopup() throws Exception {
		WitParkAct list = parkList();
		list.findViewById(R.id.map_right).performClick();
		WitParkMapAct map = next(list, WitParkMapAct.class);
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// Markers are added once the parks arrive, so the test waits for exactly two overlays, one
		// per smart park.
		TestBackend.waitFor(() -> baidu.getOverlays().size() == 2);
		Marker green = (Marker) baidu.getOverlays().get(0), red = (Marker) baidu.getOverlays().get(1);
		// Overlays follow list order: the park with spaces first (green), the full park second
		// (red).
		assertEquals(R.drawable.stop_green, green.getIcon().getResId());
		assertEquals(R.drawable.stop_red, red.getIcon().getResId());
		// clickMarker returns true when the click was handled, and here it opens a popup dialog.
		assertTrue(baidu.clickMarker(red));
		Dialog pop = ShadowDialog.getLatestDialog();
		assertEquals("碧水湾停车场", text(pop.getWindow().getDecorView(), R.id.tx_name));
		assertEquals("0", text(pop.getWindow().getDecorView(), R.id.tx_emptynum));
	}
}
