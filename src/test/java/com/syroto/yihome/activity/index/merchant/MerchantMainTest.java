/*
 * Robolectric tests of the merchant home screens, run against a backend started from merchant.json
 * before each test and stopped after it. Each test builds MerchantMainAct or follows its clicks
 * into the category, promotion and search screens, then waits for asynchronous loads with
 * TestBackend.waitFor. It checks list rows, popups, and the shopId that opening a shop puts in
 * YHAppConfig.hashMap. The package-level static helpers text, started, popup and open are also
 * imported by MerchantOrderTest, so changing their signatures affects both classes.
 */
package com.syroto.yihome.activity.index.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainBargainNewIncomAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainClassifyAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainSearchAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainShopAct;
import com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainInfo;
import com.syroto.yihome.global.YHAppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import yihome.backend.BackendServer;
import yihome.backend.Store;

/** 商家首页：商家列表、分类、优惠、搜索 */
@RunWith(RobolectricTestRunner.class)
public class MerchantMainTest {
	/**
	 * A fresh backend per test, so store changes made by one test do not reach the next.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start("src/test/resources/merchant.json");
	}

	@After
	public void tearDown() throws Exception {
		TestBackend.stop(server);
	}

	static String text(View row, int id) {
		// Throws ClassCastException if the id does not point to a TextView.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static Intent started(Activity act, Class<?> cls) {
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// checked once.
		Intent next = shadowOf(act).getNextStartedActivity();
		// Fails if nothing was started, or if the started component is a different class. The
		// intent is returned so callers can read extras or build the next screen from it.
		assertNotNull("nothing started", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/** 首页菜单 HomeMenu005：广告、商家列表（月售、起送、活动），点一家进店 */
	@Test
	public void shopDirectoryListsShopsAndOpensOne() throws Exception {
		MerchantMainAct act = Robolectric.buildActivity(MerchantMainAct.class).setup().get();
		ListView list = act.findViewById(R.id.mermain_list);
		// The shop list and the ad pager are filled by separate requests, so the test waits for
		// both adapters.
		TestBackend.waitFor(() -> list.getAdapter() != null && ((ViewPager) act.findViewById(R.id.viewPager1)).getAdapter() != null);
		assertEquals(5, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("老王快餐", text(row, R.id.shopName));
		assertEquals("月售50单", text(row, R.id.orderCount));
		assertEquals("￥20", text(row, R.id.startingPrice));
		assertEquals("满30减5", text(row, R.id.activesContent));
		assertEquals(View.VISIBLE, list.getAdapter().getView(3, null, list).findViewById(R.id.orderStat).getVisibility());

		// Clicking position 1 puts that shop's id, "2", into YHAppConfig.hashMap under shopId and
		// starts the shop screen.
		list.performItemClick(row, 1, 1);
		started(act, MerchantMainShopAct.class);
		assertEquals("2", YHAppConfig.hashMap.get("shopId"));
	}

	/** 列表显示后老王快餐又得了一条 1 星评价：重画时取到的星级（3.0）记到这家店的行上并画出三颗星 */
	@Test
	public void fetchedStarScoreIsDrawnOnItsShopRow() throws Exception {
		MerchantMainAct act = Robolectric.buildActivity(MerchantMainAct.class).setup().get();
		ListView list = act.findViewById(R.id.mermain_list);
		// settle lets outstanding replies finish, so the star fetch from the first draw is done
		// before the 4.0 baseline is read.
		TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		TestBackend.settle();
		MerchantMainInfo shop = (MerchantMainInfo) list.getItemAtPosition(1);
		assertEquals("4.0", shop.getShopStar());
		// Adds a 1-star comment for shop 2 after the list is shown. Only a fetch made after this
		// point can see it.
		server.store().insert("shop_comment", Store.row("shopId", 2, "userId", 2, "orderId", "", "star", 1, "commentInfo", "凉了"));
		// Redrawing row 1 triggers a new star fetch. The result is written into the same
		// MerchantMainInfo object, which is why the wait polls shop rather than the view.
		list.getAdapter().getView(1, null, list);
		TestBackend.waitFor(() -> "3.0".equals(shop.getShopStar()));
		// A second redraw picks up the stored 3.0. Star 3 uses merchant_startall and star 4 has no
		// background, so exactly three stars are lit.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(R.drawable.merchant_startall, shadowOf(row.findViewById(R.id.merchantStart03).getBackground()).getCreatedFromResId());
		assertNull(row.findViewById(R.id.merchantStart04).getBackground());
	}

	/** 列表第 i 行（XListView 有一个头）的商家名 */
	static String shopAt(ListView list, int i) {
		// Adds one to skip the single header, so i = 0 is the first shop.
		return ((com.syroto.yihome.activity.index.merchant.http.moble.MerchantMainInfo) list.getItemAtPosition(i + 1)).getShopName();
	}

	static int rows(ListView list) {
		// Counts data rows only, excluding header and footer views.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static PopupWindow popup() {
		// The latest popup shown anywhere in the application, not tied to one activity.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static <T extends Activity> T open(Activity from, Class<T> cls) {
		// Checks that from started cls, then builds and sets up that activity from the same
		// intent, so its extras arrive as in the app.
		return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
	}

	/** 分类“美食”：本类及子类的商家；排序弹窗按配送时间；类型弹窗选“快餐”只剩该类 */
	@Test
	public void categoryListsItsShopsWithSortAndTypePopups() throws Exception {
		MerchantMainAct main = Robolectric.buildActivity(MerchantMainAct.class).setup().get();
		main.findViewById(R.id.mermain_cate).performClick();
		MerchantMainClassifyAct act = open(main, MerchantMainClassifyAct.class);
		assertEquals("美食", ((TextView) act.findViewById(R.id.classTitle)).getText().toString());
		ListView list = act.findViewById(R.id.merchant_classlist);
		// Two shops are in the category and its sub-categories.
		TestBackend.waitFor(() -> rows(list) == 2);
		assertEquals("老王快餐", shopAt(list, 0));

		act.findViewById(R.id.ll_composite).performClick();
		ListView sort = popup().getContentView().findViewById(R.id.merchant_class_composited);
		// Position 2 of the sort popup is the fastest-delivery sort, which puts the other shop
		// first.
		sort.performItemClick(null, 2, 2); // 速度最快
		TestBackend.waitFor(() -> rows(list) == 2 && "甜心蛋糕".equals(shopAt(list, 0)));
		// 下拉刷新仍按所选排序
		long t = SystemClock.uptimeMillis();
		// A down, move and up with growing y makes a pull-down on the list. All three events share
		// one timestamp.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
		TestBackend.waitFor(() -> rows(list) == 2);
		// The refreshed list keeps the sort chosen before.
		assertEquals("甜心蛋糕", shopAt(list, 0));

		act.findViewById(R.id.ll_allitem).performClick();
		// The type popup and its left list load separately, so the test waits for both before
		// touching rows.
		TestBackend.waitFor(() -> popup().isShowing()
				&& ((ListView) popup().getContentView().findViewById(R.id.merchant_class_left)).getAdapter() != null);
		PopupWindow types = popup();
		ListView left = types.getContentView().findViewById(R.id.merchant_class_left);
		// Two types are listed. Choosing the first one, 快餐, must close the popup and leave one
		// shop.
		assertEquals(2, left.getAdapter().getCount());
		View row = left.getAdapter().getView(0, null, left);
		assertEquals("快餐", text(row, R.id.typeName));
		left.performItemClick(row, 0, 0);
		TestBackend.waitFor(() -> !types.isShowing() && rows(list) == 1);
		assertEquals("老王快餐", shopAt(list, 0));
	}

	/** 今日特价：标题与商家列表 */
	@Test
	public void promotionShowsTitleAndShops() throws Exception {
		MerchantMainAct main = Robolectric.buildActivity(MerchantMainAct.class).setup().get();
		main.findViewById(R.id.bargain).performClick();
		MerchantMainBargainNewIncomAct act = open(main, MerchantMainBargainNewIncomAct.class);
		assertEquals("今日特价", act.getTitleBar().getTitleTextButton().getText().toString());
		ListView list = act.findViewById(R.id.merchant_bargainnew);
		// Five data rows are expected once the promotion list loads.
		TestBackend.waitFor(() -> list.getAdapter() != null && rows(list) == 5);
		list.performItemClick(null, 3, 3);
		started(act, MerchantMainShopAct.class);
		// The row at position 3 belongs to shop id 3.
		assertEquals("3", YHAppConfig.hashMap.get("shopId"));
	}

	/** 搜索：按商品名找到商家，点开进店 */
	@Test
	public void searchFindsShopByProductName() throws Exception {
		MerchantMainAct main = Robolectric.buildActivity(MerchantMainAct.class).setup().get();
		main.findViewById(R.id.merchant_search).performClick();
		MerchantMainSearchAct act = open(main, MerchantMainSearchAct.class);
		((EditText) act.findViewById(R.id.shopName)).setText("饭");
		act.findViewById(R.id.set_right_sure).performClick();
		ListView list = act.findViewById(R.id.merchant_main_search);
		TestBackend.waitFor(() -> rows(list) == 1);
		assertEquals("老王快餐", shopAt(list, 0));
		// Position 1 is the first data row after the header, the same shop shopAt(list, 0)
		// returned.
		list.performItemClick(null, 1, 1);
		started(act, MerchantMainShopAct.class);
		assertEquals("2", YHAppConfig.hashMap.get("shopId"));
	}
}
