/*
 * Tests the home tab of MainAct: the title, switching and deleting houses, the ad carousel, the
 * menu grid, shortcuts, QR results, shop and news blocks, the garden popup ad, the red-packet
 * float, the first-login prompt and shake to open. setUp starts the backend with home.json and
 * resets static fields, since they outlive each activity and would carry one test's state into the
 * next. start() optionally logs in and builds a new MainAct. started(), clickMenu() and scan()
 * first drain queued intents, so each returns only what its own action started. dialogWith() finds
 * a dialog by a view it contains, because the popup ad may be showing at the same time.
 */
package com.syroto.yihome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.solbelor.encrypt.MD5Util;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.homesecurity.DaHuaActivity;
import com.syroto.yihome.activity.index.YhStoreAct;
import com.syroto.yihome.activity.index.YhStoreDesAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainShopAct;
import com.syroto.yihome.activity.index.share.ShareUrlActivity;
import com.syroto.yihome.activity.index.witpark.WitParkAct;
import com.syroto.yihome.activity.index.witpark.WitParkManagerCarLocationAct;
import com.syroto.yihome.activity.localinfo.CxzsActivity;
import com.syroto.yihome.activity.localinfo.MyWebViewActivity;
import com.syroto.yihome.activity.main.LoginAct;
import com.syroto.yihome.activity.main.MainAct;
import com.syroto.yihome.activity.myservice.MyServiceMainAct;
import com.syroto.yihome.activity.openclose.activity.IndexHRed;
import com.syroto.yihome.activity.openclose.activity.KmgmMainAct;
import com.syroto.yihome.activity.openclose.activity.SMewm;
import com.syroto.yihome.activity.paymentlife.LifeMainAct;
import com.syroto.yihome.activity.personal.PersonalDataAct;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.http.YHCommonUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import yihome.backend.BackendServer;

/** 首页（IndexFragment）：MainAct 像 WelcomeAct 那样启动，首页是默认的第一个标签 */
@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {
	private BackendServer server;
	private Context app;
	/**
	 * act and controller point to the MainAct from the latest start(); view(), started() and
	 * clickMenu() always use them.
	 */
	private MainAct act;
	private ActivityController<MainAct> controller;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start("src/test/resources/home.json");
		app = RuntimeEnvironment.getApplication();
		YHConstant.adid = "0";
		YHConstant.ggb = false;
		// Emptied so waits for SHOPID "1" pass only after this test's server reply.
		YHCommonUrl.SHOPID = "";
	}

	@After
	public void tearDown() throws Exception {
		TestBackend.stop(server);
	}


	/** 登录（null 为不登录）后启动 MainAct；登录成功时 WelcomeAct 置 isLogin */
	private MainAct start(String username) throws Exception {
		// A null username skips login, so MainAct starts as a guest; one test may call start
		// several times, each building a new MainAct.
		if (username != null) {
			TestBackend.login(app, username, "123456");
			YHConstant.isLogin = true;
		}
		// The explicit intent matches how MainAct is launched normally; setup runs create through
		// resume.
		controller = Robolectric.buildActivity(MainAct.class, new Intent(app, MainAct.class)).setup();
		act = controller.get();
		return act;
	}

	private <T extends View> T view(int id) {
		return act.findViewById(id);
	}

	/** 点击后启动的界面（先清掉之前的） */
	private Intent started(View v) {
		// Returns null when the click starts nothing, which the tests use to assert a dialog or
		// toast instead.
		ShadowActivity s = shadowOf(act);
		while (s.getNextStartedActivity() != null) {
		}
		v.performClick();
		// Runs work the click posted to the main looper before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return s.getNextStartedActivity();
	}

	/**
	 * Reports the expected screen when nothing started instead of failing with a
	 * NullPointerException below.
	 */
	private static void assertOpens(Class<? extends Activity> cls, Intent intent) {
		assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	/** 等到显示出含该控件的对话框（首页同时还会弹出小区广告） */
	private Dialog dialogWith(int id) throws InterruptedException {
		// A one-element array lets the lambda hand back its result; when several dialogs match,
		// the last one in the shown list wins.
		Dialog[] found = new Dialog[1];
		TestBackend.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// isShowing skips dialogs already closed, such as an earlier popup ad.
				if (d.isShowing() && d.findViewById(id) != null) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void titleNamesTheGardenInUse() throws Exception {
		// Three accounts in one test: guest, a user with a garden in use and one without; each
		// start builds a new MainAct and its title reflects that state.
		start(null);
		assertEquals("益通百通>未登录", ((TextView) view(R.id.titleName)).getText().toString());
		start("13800000000");
		assertEquals("益通百通>阳光花园", ((TextView) view(R.id.titleName)).getText().toString());
		start("13900000000");
		assertEquals("益通百通>未绑定", ((TextView) view(R.id.titleName)).getText().toString());
	}

	/** 点标题：小区列表，点一项切换到该小区；摇一摇的钥匙随之换成该小区的（按房屋缓存） */
	@Test
	public void houseListSwitchesTheGarden() throws Exception {
		start("13800000000");
		// 首页加载完（其中有当前小区的钥匙）再切换：晚到的答复会按当前的房屋缓存
		TestBackend.settle();
		view(R.id.titleName).performClick();
		ListView list = dialogWith(R.id.car_list).findViewById(R.id.car_list);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the second house; choosing it must toast, retitle, save gid 2 and mark
		// that house in use on the server.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		TestBackend.waitFor(() -> "切换小区成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("益通百通>碧水湾", ((TextView) view(R.id.titleName)).getText().toString());
		assertEquals("2", AppCom.getGid(app));
		assertEquals("1", String.valueOf(server.store().find("user_house", "gardenId", 2).get("usingStatus")));
		// The new house's keys are cached asynchronously in SAVELXDATE under "301", so the test
		// waits for the entry before checking its contents.
		TestBackend.waitFor(() -> app.getSharedPreferences("SAVELXDATE", 0).getString("301", null) != null);
		assertTrue(app.getSharedPreferences("SAVELXDATE", 0).getString("301", null).contains("MD0000B1"));
	}

	/** 长按删除：当前小区不能删，其他的确认后删除 */
	@Test
	public void houseListDeletesOnlyOtherHouses() throws Exception {
		start("13800000000");
		// Long-presses row 0, the current house, then row 1, confirming each time; row 0 is
		// refused at once with nothing deleted, and row 1's deletion is awaited after the loop.
		for (int pos : new int[] { 0, 1 }) {
			view(R.id.titleName).performClick();
			ListView list = dialogWith(R.id.car_list).findViewById(R.id.car_list);
			// Calls the long-click listener directly with the row view the adapter builds.
			list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(pos, null, list), pos, pos);
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mall_dialog_qd).performClick();
			if (pos == 0) {
				assertEquals("不能删除当前选中小区。", ShadowToast.getTextOfLatestToast());
				assertEquals(2, server.store().table("user_house").size());
			}
		}
		TestBackend.waitFor(() -> "成功删除。".equals(ShadowToast.getTextOfLatestToast()));
		// One house remains, garden 1, the one in use.
		assertEquals(1, server.store().table("user_house").size());
		assertEquals("1", String.valueOf(server.store().table("user_house").get(0).get("gardenId")));
	}

	/** 广告轮播：网页、电话、商品、商铺 */
	@Test
	public void adCarouselOpensEachKind() throws Exception {
		start("13800000000");
		ViewPager pager = view(R.id.viewPager1);
		// SHOPID must also be loaded, since the product ad below is expected to pass shop id 1.
		TestBackend.waitFor(() -> pager.getAdapter() != null && "1".equals(YHCommonUrl.SHOPID));
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, ((LinearLayout) view(R.id.indicatorContainer)).getChildCount());
		View[] pages = new View[4];
		for (int i = 0; i < 4; i++) {
			// instantiateItem builds every page view, so each can be clicked without scrolling the
			// pager.
			pages[i] = (View) pager.getAdapter().instantiateItem(pager, i);
		}
		Intent web = started(pages[0]);
		assertOpens(MyWebViewActivity.class, web);
		assertEquals("http://127.0.0.1/ad", web.getStringExtra("url"));

		// The phone ad starts nothing by itself: it shows a confirm dialog with the number, and
		// only its confirm button starts ACTION_CALL.
		assertNull(started(pages[1]));
		TextView nr = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mall_dialog_nr);
		assertEquals("4000000000", nr.getText().toString());
		Intent call = started(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mall_dialog_qd));
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		assertOpens(YhStoreDesAct.class, started(pages[2]));
		assertEquals("2", YHAppConfig.hashMap.get("productId"));
		assertEquals("1", YHAppConfig.hashMap.get("shopId"));

		assertOpens(MerchantMainShopAct.class, started(pages[3]));
		// The shop ad passes its own shop id instead of the community shop's.
		assertEquals("5", YHAppConfig.hashMap.get("shopId"));
	}

	/** 菜单宫格：按 actionKey 打开各界面；多于 4 项时显示其他栏目 */
	@Test
	public void menuGridOpensTheScreenOfEachActionKey() throws Exception {
		start("13800000000");
		GridView grid = view(R.id.index_fragment_grid);
		TestBackend.waitFor(() -> grid.getAdapter() != null);
		// The fixture gives ten items, so ll_parkd shows; items 0 to 7 open screens, 8 and 9 only
		// toast.
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, view(R.id.ll_parkd).getVisibility());
		Class<?>[] expected = { WitParkAct.class, KmgmMainAct.class, DaHuaActivity.class, CxzsActivity.class,
				MerchantMainAct.class, YhStoreAct.class, LifeMainAct.class, MyServiceMainAct.class };
		for (int i = 0; i < expected.length; i++) {
			Intent intent = clickMenu(grid, i);
			assertNotNull("menu " + i, intent);
			assertEquals("menu " + i, expected[i].getName(), intent.getComponent().getClassName());
		}
		assertNull(clickMenu(grid, 8));
		assertEquals("租赁自行车模块正在开发中，敬请期待！", ShadowToast.getTextOfLatestToast());
		assertNull(clickMenu(grid, 9));
		assertEquals("暂未开通，敬请期待！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Drains earlier intents, clicks the grid item using the adapter's view, and returns what that
	 * click started, or null.
	 */
	private Intent clickMenu(GridView grid, int position) {
		while (shadowOf(act).getNextStartedActivity() != null) {
		}
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return shadowOf(act).getNextStartedActivity();
	}

	/** 开门和生活缴费要先登录，生活缴费还要选了小区 */
	@Test
	public void menuDoorAndPaymentNeedLoginAndGarden() throws Exception {
		start(null);
		GridView grid = view(R.id.index_fragment_grid);
		TestBackend.waitFor(() -> grid.getAdapter() != null);
		// As a guest the door item (1) and the payment item (6) both redirect to LoginAct, the
		// first with a toast.
		assertOpens(LoginAct.class, clickMenu(grid, 1));
		assertEquals("请先登录系统", ShadowToast.getTextOfLatestToast());
		assertOpens(LoginAct.class, clickMenu(grid, 6));

		start("13900000000");
		GridView grid2 = view(R.id.index_fragment_grid);
		TestBackend.waitFor(() -> grid2.getAdapter() != null);
		// Logged in without a garden, payment starts nothing and asks for a garden instead.
		assertNull(clickMenu(grid2, 6));
		assertEquals("请先选择小区", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shortcutsOpenDoorParkingAndMonitoring() throws Exception {
		start("13800000000");
		assertOpens(KmgmMainAct.class, started(view(R.id.homepage_open_door)));
		assertOpens(WitParkManagerCarLocationAct.class, started(view(R.id.homepage_get_location)));
		assertOpens(DaHuaActivity.class, started(view(R.id.homepage_monitoring)));
	}

	/** 扫一扫：SMewm 以 "result" 返回，按码的种类处理 */
	@Test
	public void qrResultIsHandledByKind() throws Exception {
		start("13800000000");
		// Plain text is shown in a dialog message.
		scan("你好，邻居");
		assertEquals("你好，邻居", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A URL with yiHomeShopId opens the product page, with that value stored as productId.
		assertOpens(YhStoreDesAct.class, scan("http://203.0.113.10/index.html?yiHomeShopId=3"));
		assertEquals("3", YHAppConfig.hashMap.get("productId"));

		// A tel parameter opens a confirm dialog first; its confirm button then starts the call.
		assertNull(scan("http://203.0.113.10/index.html?tel=13800001111"));
		assertEquals("13800001111", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mall_dialog_nr)).getText().toString());
		Intent call = started(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mall_dialog_qd));
		assertEquals("tel:13800001111", call.getDataString());

		// Any other URL opens the web view with the URL passed through.
		Intent web = scan("https://example.org/page");
		assertOpens(MyWebViewActivity.class, web);
		assertEquals("https://example.org/page", web.getStringExtra("url"));
	}

	/** 点扫一扫，以 SMewm 的答复回来，返回随后启动的界面 */
	private Intent scan(String result) {
		ShadowActivity s = shadowOf(act);
		while (s.getNextStartedActivity() != null) {
		}
		view(R.id.main_SYS).performClick();
		// The scan button starts SMewm for a result with extra sbm set to "main".
		ShadowActivity.IntentForResult req = s.getNextStartedActivityForResult();
		assertEquals(SMewm.class.getName(), req.intent.getComponent().getClassName());
		assertEquals("main", req.intent.getStringExtra("sbm"));
		// Drains again so only the intent started while handling the result is returned.
		while (s.getNextStartedActivity() != null) {
		}
		// Feeds back a successful result carrying the scanned text under "result".
		s.receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtra("result", result));
		shadowOf(Looper.getMainLooper()).idle();
		return s.getNextStartedActivity();
	}

	/** 门禁二维码：找后台的钥匙开门 */
	@Test
	public void qrDoorCodeLooksForTheKey() throws Exception {
		start("13800000000");
		// Bluetooth is on so the door path goes past its Bluetooth check.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// SN carries the MD5 of a key id; one the backend lacks gives the not-found toast.
		scan("http://203.0.113.10/index.html?SN=" + MD5Util.getMd5Value("NOSUCHKEY"));
		TestBackend.waitFor(() -> "未找到匹配钥匙。".equals(ShadowToast.getTextOfLatestToast()));
		// 钥匙对上：开始找门锁；没有设备，扫描结束时报“没有可用的设备”，并记下这扇门开门失败
		scan("http://203.0.113.10/index.html?SN=" + MD5Util.getMd5Value("MD0000A1"));
		TestBackend.waitFor(() -> "正在开门中，请稍后···".equals(ShadowToast.getTextOfLatestToast()));
		TestBackend.waitFor(() -> !server.store().table("door_log").isEmpty());
		Map<String, Object> log = server.store().table("door_log").get(0);
		// The failure record names the door and the reason reported when no lock device was found.
		assertEquals("2", log.get("categoid"));
		assertEquals("没有可用的设备", log.get("msg"));
		assertEquals("1", log.get("miaodouId"));
	}

	@Test
	public void shareOpensShareScreen() throws Exception {
		start(null);
		assertOpens(ShareUrlActivity.class, started(view(R.id.share)));
		// Sharing works as a guest and stores its actionKey in YHAppConfig.hashMap.
		assertEquals("APPROACH002", YHAppConfig.hashMap.get("actionKey"));
	}

	/** 益家乐商品：两张图打开商品，更多打开社区店 */
	@Test
	public void mallProductsOpenProductOrStore() throws Exception {
		start("13800000000");
		LinearLayout sale = view(R.id.homepage_yihome_slae_no);
		TestBackend.waitFor(() -> sale.getChildCount() > 0);
		assertEquals("1", YHCommonUrl.SHOPID);
		// One row holding both product images, each opening its own product id.
		assertEquals(1, sale.getChildCount());
		assertOpens(YhStoreDesAct.class, started(sale.findViewById(R.id.homepage_yihome_sale_1)));
		assertEquals("1", YHAppConfig.hashMap.get("productId"));
		assertOpens(YhStoreDesAct.class, started(sale.findViewById(R.id.homepage_yihome_sale_2)));
		assertEquals("2", YHAppConfig.hashMap.get("productId"));
		assertOpens(YhStoreAct.class, started(view(R.id.homepage_yihome_sale_more)));
	}

	/** 最新商铺：四家，点图打开商铺，更多打开商家列表 */
	@Test
	public void newestShopsOpenTheShop() throws Exception {
		start("13800000000");
		TextView tv4 = view(R.id.homepage_shop_tv_4);
		// Waits on the last shop label before reading the others.
		TestBackend.waitFor(() -> tv4.getText().length() > 0);
		assertEquals("益家乐社区店", ((TextView) view(R.id.homepage_shop_tv_1)).getText().toString());
		assertEquals("甜心蛋糕", tv4.getText().toString());
		assertOpens(MerchantMainShopAct.class, started(view(R.id.homepage_shop_img_2)));
		assertEquals("2", YHAppConfig.hashMap.get("shopId"));
		assertOpens(MerchantMainAct.class, started(view(R.id.homepage_shop_more)));
	}

	@Test
	public void newsLineOpensTheNews() throws Exception {
		start("13800000000");
		TextView news = view(R.id.tv_news);
		TestBackend.waitFor(() -> news.getText().length() > 0);
		assertEquals("阳光花园本周六开展消防演练", news.getText().toString());
		Intent web = started(news);
		assertOpens(MyWebViewActivity.class, web);
		assertEquals("http://127.0.0.1/news/1", web.getStringExtra("url"));
	}

	/** 小区弹框广告：点图记一次访问并打开广告的商铺（社区店） */
	@Test
	public void gardenPopupAdOpensItsShopAndIsLogged() throws Exception {
		start("13800000000");
		// The popup ad may show alongside other dialogs, so it is found by its ll_no1 view.
		Dialog ad = dialogWith(R.id.ll_no1);
		TestBackend.waitFor(() -> "1".equals(YHCommonUrl.SHOPID));
		assertOpens(YhStoreAct.class, started(ad.findViewById(R.id.ll_no1)));
		// Clicking the ad closes it, opens the community shop and logs a visit for advertisement
		// 5.
		assertFalse(ad.isShowing());
		assertEquals("1", YHAppConfig.hashMap.get("shopId"));
		TestBackend.waitFor(() -> !server.store().table("advertisement_visit").isEmpty());
		assertEquals("5", String.valueOf(server.store().table("advertisement_visit").get(0).get("advertisementId")));
	}

	/** 弹框 3 秒后自己关闭；回到首页不再弹，换了小区才弹那个小区的 */
	@Test
	public void gardenPopupAdClosesItselfAndShowsAgainOnlyForAnotherGarden() throws Exception {
		start("13800000000");
		Dialog ad = dialogWith(R.id.ll_no1);
		// The popup closes itself; pause and resume after that must not show it again.
		TestBackend.waitFor(() -> !ad.isShowing());
		controller.pause().resume();
		view(R.id.titleName).performClick();
		ListView list = dialogWith(R.id.car_list).findViewById(R.id.car_list);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Dialog ad2 = dialogWith(R.id.ll_no1);
		assertNotSame(ad, ad2);
		int ads = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			ads += d.findViewById(R.id.ll_no1) != null ? 1 : 0;
		}
		// Exactly two ad dialogs: the first and the new garden's one, so resuming added none.
		assertEquals(2, ads);
	}

	/** 红包浮标：能参加活动时出现，点开活动页 */
	@Test
	public void redPacketFloatOpensTheActivity() throws Exception {
		start("13800000000");
		RelativeLayout parent = view(R.id.rl_main_parent);
		// The float is added to rl_main_parent only after the server says the user can join.
		TestBackend.waitFor(() -> parent.getChildCount() > 0);
		assertOpens(IndexHRed.class, started(parent.getChildAt(0)));
	}

	/** 首次登录：提示去完善资料，确认打开 PersonalDataAct */
	@Test
	public void firstLoginPromptsForPersonalData() throws Exception {
		start("13900000000");
		// For a first-login user the prompt shows during start, and the saved flag is cleared once
		// it has shown.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否去完善个人信息", shadowOf(prompt).getMessage().toString());
		assertFalse(AppCom.getUserData(app).isFirstLogin());
		// The negative button is the one that opens PersonalDataAct for a result.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult req = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(PersonalDataAct.class.getName(), req.intent.getComponent().getClassName());
	}

	/** 摇一摇开门（没有门锁设备）：蓝牙未开时提示；开着时用缓存的钥匙找门锁，找不到则记下开门失败 */
	@Test
	public void shakeOpensTheDoorWithTheCachedKeys() throws Exception {
		start("13800000000");
		SensorManager sensors = (SensorManager) act.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer must exist before resume so the home tab can register its listener.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		controller.pause().resume(); // 回到首页时开始监听摇动
		// The cached keys (under "101") must be present before shaking, since the door is opened
		// from that cache.
		TestBackend.waitFor(() -> app.getSharedPreferences("SAVELXDATE", 0).getString("101", null) != null);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		shake(sensors);
		// With Bluetooth off the shake only toasts.
		assertEquals("蓝牙设备未打开,请打开设备。", ShadowToast.getTextOfLatestToast());

		// 摇过后 1.2 秒内不再响应：等让它重新响应的计时线程结束
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().equals(IndexFragment.class.getName() + "$TimeThread")) t.join();
		// The timer threads are joined just above so this shake is not ignored; the provider gives
		// ShadowMediaPlayer media info for any source so the sounds can play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // 声音 raw/shake、raw/door
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shake(sensors);
		assertEquals("正在开门中，请稍后···", ShadowToast.getTextOfLatestToast());
		TestBackend.waitFor(() -> !server.store().table("door_log").isEmpty());
		assertEquals("没有可用的设备", server.store().table("door_log").get(0).get("msg"));
	}

	/**
	 * Sends two readings 100 ms apart, x going from 0 to 80, a sudden jump in acceleration, then
	 * runs the main looper so the reaction completes before asserting.
	 */
	private void shake(SensorManager sensors) throws InterruptedException {
		for (float x : new float[] { 0f, 80f }) {
			SensorEvent e = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { x, 0f, 9.8f }).build();
			shadowOf(sensors).sendSensorEventToListeners(e);
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
