/*
 * Base class shared by the home-security tests. start() launches the test server from
 * security.json, resets the static state that would otherwise carry over between tests, and logs
 * in. stopServer() stops the server after each test. The helpers set up the phone's wifi and SD
 * card, build screens (in landscape for playback), fetch a camera's info object from the real list
 * screen, and read list rows and store rows.
 */
package com.syroto.yihome.activity.homesecurity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.homesecurity.business.Business;
import com.syroto.yihome.activity.homesecurity.model.DaHuaInfo;
import com.syroto.yihome.activity.homesecurity.widget.DbHelp;
import com.syroto.yihome.activity.homesecurity.widget.MonitorManager;
import com.tutk.IOTC.AVAPIs;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import yihome.backend.BackendServer;

/** 家庭安防测试的共同部分：替身后台（security.json）、登录、清掉本区的静态状态 */
public abstract class SecurityTestBase {
	/**
	 * Set by start() and stopped after each test. It stays null if a test fails before start().
	 */
	protected BackendServer server;
	protected Context context;

	/** 以 username 登录（密码 123456），清掉乐橙会话、TUTK 连接、TUTK 摄像头替身的状态和数据库单例 */
	protected void start(String username) throws Exception {
		// Each test gets a fresh server, so store changes do not leak into the next test.
		server = TestBackend.start("src/test/resources/security.json");
		context = RuntimeEnvironment.getApplication();
		// Static fields outlive a single test. Setting these singletons to null makes the next use
		// build a new session and a new database helper.
		clear(Business.class, "instance");
		clear(DbHelp.class, "finalDb");
		// The two flags are put back to true and the TUTK camera table is replaced with an empty
		// map.
		clear(DaHuaAlarmListActivity.class, "onRefreshBoolean", true);
		clear(DaHuaAddActivity.class, "isAdd", true);
		clear(AVAPIs.class, "cameras", new HashMap<String, Object>());
		MonitorManager.getInstance().list.clear();
		TestBackend.login(context, username, "123456");
	}

	@After
	public void stopServer() throws Exception {
		// The null check covers tests that fail before start() runs.
		if (server != null) TestBackend.stop(server);
	}

	/**
	 * Sets a static field to the first extra argument, or to null when none is given.
	 * clear(Business.class, "instance") sets it to null, and clear(..., true) sets it to true.
	 * Extra values after the first are ignored.
	 */
	private static void clear(Class<?> c, String field, Object... value) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value.length > 0 ? value[0] : null);
	}

	/** 手机连着 wifi */
	protected void wifi() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is set up as connected wifi (subtype 0, available), which the screens check
		// before playing.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/** 横屏的画面：竖屏启动时它要求横屏，转成横屏后重建 */
	protected static <T extends Activity> T landscape(Class<T> cls, Intent intent) {
		// In portrait the activity must request landscape. Switching the qualifiers to land and
		// applying the configuration change gives the activity as it is after rotation, which may
		// be a new instance, so callers must use the returned one.
		RuntimeEnvironment.setQualifiers("+port");
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, c.get().getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		return c.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration()).get();
	}

	/** 从列表点摄像头播放 */
	protected DaHuaPlayActivity play(String monitorId) throws Exception {
		return landscape(DaHuaPlayActivity.class, new Intent(context, DaHuaPlayActivity.class).putExtra("info", camera(monitorId)));
	}

	/** 装着有空间的 SD 卡 */
	protected static File sdCard() {
		File sd = Environment.getExternalStorageDirectory();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The card is registered with 100000 blocks in total, free and available, so space checks
		// pass.
		ShadowStatFs.registerStats(sd, 100000, 100000, 100000);
		return sd;
	}

	/** 摄像头在列表里的样子（DaHuaActivity 交给下一个画面的 "info"） */
	protected DaHuaInfo camera(String monitorId) throws Exception {
		// The real list screen is used so that tests get the same DaHuaInfo the app passes on as
		// "info".
		DaHuaActivity list = Robolectric.buildActivity(DaHuaActivity.class, new Intent()).setup().get();
		ListView lv = (ListView) list.findViewById(com.cn.yitongbaitong.activity.R.id.listview);
		TestBackend.waitFor(() -> rows(lv) > 0);
		ListAdapter a = lv.getAdapter();
		// Header and footer entries are not DaHuaInfo, so the instanceof check skips them.
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof DaHuaInfo && monitorId.equals(((DaHuaInfo) a.getItem(i)).getMonitorId())) {
				DaHuaInfo info = (DaHuaInfo) a.getItem(i);
				// 大华摄像头要等列表画面登录乐橙
				if ("DAHUA".equals(info.getMonitorType())) TestBackend.waitFor(() -> Business.getInstance().getmToken() != null);
				return info;
			}
		// An id missing from the list fails the test instead of returning null.
		throw new AssertionError("no camera " + monitorId);
	}

	/** 列表里的数据行数（去掉下拉刷新的头和尾） */
	protected static int rows(ListView lv) {
		// An adapter with 3 entries, one header and one footer gives 1 data row. A missing adapter
		// counts as 0.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** 列表排好后的第 i 个数据行（在列表里，可以长按） */
	protected static View item(AbsListView lv, int i) {
		// An exact 480×4000 measure and layout creates child views for the visible rows. Without
		// it the list has no children to return.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		// The child index is headers + i - first visible position. With 1 header, i = 0 and the
		// first position visible, this gives child 1. Grids have no headers.
		return lv.getChildAt((lv instanceof ListView ? ((ListView) lv).getHeaderViewsCount() : 0) + i - lv.getFirstVisiblePosition());
	}

	/**
	 * Builds an activity whose intent carries a single extra, without going through another
	 * screen.
	 */
	protected static <T extends Activity> T open(Class<T> cls, String key, java.io.Serializable value) {
		return Robolectric.buildActivity(cls, new Intent().putExtra(key, value)).setup().get();
	}

	/**
	 * Tests rely on this returning null once a row has been deleted.
	 */
	protected Map<String, Object> row(String table, Object id) {
		return server.store().get(table, id);
	}
}
