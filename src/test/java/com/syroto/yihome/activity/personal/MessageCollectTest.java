/*
 * Robolectric tests cover the message centre and the favourites screen against the fixture
 * backend, with a fresh server and login for each test. Messages are added as child views of a
 * LinearLayout rather than a ListView, so the tests count children. A message tap is checked both
 * in its message_log row and in the intent it starts, and favourites are checked through the
 * started activity and the ids left in the shared YHAppConfig.hashMap.
 */
package com.syroto.yihome.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.solbelor.pullref.xlistview.XScrollView;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.index.YhStoreDesAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainShopAct;
import com.syroto.yihome.activity.paymentlife.LifePropertyAct;
import com.syroto.yihome.global.YHAppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import yihome.backend.BackendServer;

/** 消息中心与我的收藏 */
@RunWith(RobolectricTestRunner.class)
public class MessageCollectTest {
	/**
	 * Backend for the current test, read directly for message read state.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start("src/test/resources/personal.json");
		TestBackend.login(RuntimeEnvironment.getApplication(), "13800000000", "123456");
	}

	@After
	public void tearDown() throws Exception {
		TestBackend.stop(server);
	}

	/** 点消息：标记已读，并打开消息指定的页面（物业费带缴费类型） */
	@Test
	public void messageTapMarksReadAndOpensNamedScreen() throws Exception {
		PersonalMSGAct act = Robolectric.buildActivity(PersonalMSGAct.class).setup().get();
		LinearLayout rows = (LinearLayout) act.findViewById(R.id.ll_list);
		// Messages appear as children of this layout once the reply has been handled.
		TestBackend.waitFor(() -> rows.getChildCount() == 2);
		assertEquals("您有新的物业费账单待缴纳", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_personal_msg_content)).getText().toString());
		rows.getChildAt(0).performClick();
		// The first row is message 2, so the display order is not the id order.
		TestBackend.waitFor(() -> "1".equals(server.store().get("message_log", 2).get("readStatus")));
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(LifePropertyAct.class.getName(), next.getComponent().getClassName());
		// The property-fee screen gets its payment type through an intent extra.
		assertEquals("1", next.getStringExtra("payTypeId"));
	}

	/** 下拉刷新后每条消息只显示一次 */
	@Test
	public void pullToRefreshShowsEachMessageOnce() throws Exception {
		PersonalMSGAct act = Robolectric.buildActivity(PersonalMSGAct.class).setup().get();
		LinearLayout rows = (LinearLayout) act.findViewById(R.id.ll_list);
		TestBackend.waitFor(() -> rows.getChildCount() == 2);
		XScrollView sv = (XScrollView) act.findViewById(R.id.pull_sv);
		long t = SystemClock.uptimeMillis();
		// Simulates a pull-down gesture: a DOWN at (10,10), then an UP at (10,600) 300 ms later,
		// with no MOVE in between.
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, 600, 0));
		TestBackend.waitFor(() -> rows.getChildCount() > 0);
		TestBackend.settle();// 刷新的答复都到了
		// Still exactly two rows after every reply has arrived, so the refresh replaced the rows
		// rather than adding to them.
		assertEquals(2, rows.getChildCount());
	}

	/** 收藏的店铺进店铺页；收藏的商品查店铺后进商品详情 */
	@Test
	public void collectedShopsAndProductsOpenTheirPages() throws Exception {
		PersonalCollectAct act = Robolectric.buildActivity(PersonalCollectAct.class).setup().get();
		ListView shops = (ListView) act.findViewById(R.id.personal_collect_list);
		// The shops tab shows one saved shop.
		TestBackend.waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 1);
		shops.performItemClick(null, 0, 0);
		assertEquals(MerchantMainShopAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		// The shop id reaches the shop screen through the shared hashMap, not the intent.
		assertEquals("1", YHAppConfig.hashMap.get("shopId"));

		// Products use a separate ListView shown by this tab.
		act.findViewById(R.id.personal_collect_tabrb1).performClick();
		ListView products = (ListView) act.findViewById(R.id.personal_collect_product_list);
		TestBackend.waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() == 1);
		products.performItemClick(null, 0, 0);
		// A product tap first queries its shop, so the next screen starts only after that reply.
		TestBackend.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		assertEquals(YhStoreDesAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", YHAppConfig.hashMap.get("productId"));
		// The product id and OpenStatus are left in the shared hashMap for the detail screen.
		assertEquals("1", YHAppConfig.hashMap.get("OpenStatus"));
	}
}
