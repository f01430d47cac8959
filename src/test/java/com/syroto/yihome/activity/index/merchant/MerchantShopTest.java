/*
 * Robolectric tests for a shop's own screens: the menu and cart dialog, collecting, the reviews
 * and merchant tabs, the intro page, in-shop search, reporting, and the closed-shop and
 * minimum-order rules. A fresh backend is started from merchant.json for every test, with no
 * login, so tests that write user data log in themselves. openShop puts the shop id into
 * YHAppConfig.hashMap before building MerchantMainShopAct and waits until the product list has
 * rows; products, add, addInCart and typeInCart then click "+" or type counts on freshly built row
 * views. The shown helper is also imported by MerchantOrderTest.
 */
package com.syroto.yihome.activity.index.merchant;

import static com.syroto.yihome.activity.index.merchant.MerchantMainTest.started;
import static com.syroto.yihome.activity.index.merchant.MerchantMainTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainShopAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainSearchShopAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainShopDesAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainShopFormAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainShopReportAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainShopReportTypeAct;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishes;
import com.syroto.yihome.global.YHAppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import yihome.backend.BackendServer;

/** 商家主页：点餐与购物车、收藏、评价、商家信息、介绍、店内搜索、举报 */
@RunWith(RobolectricTestRunner.class)
public class MerchantShopTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// No login here; collecting and reporting tests log in before opening the shop.
		server = TestBackend.start("src/test/resources/merchant.json");
	}

	@After
	public void tearDown() throws Exception {
		TestBackend.stop(server);
	}

	static String shown(android.app.Activity act, int id) {
		// The id must name a TextView or subclass, or the cast fails.
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** 像商家列表那样进店：hashMap 的 shopId，等店铺与商品加载好 */
	static MerchantMainShopAct openShop(String shopId) throws Exception {
		// The shop screen reads its shop id from hashMap, so it must be in place before the
		// activity is built.
		YHAppConfig.hashMap.put("shopId", shopId);
		MerchantMainShopAct act = Robolectric.buildActivity(MerchantMainShopAct.class).setup().get();
		// Both the right-hand list and its rows appear only after the backend answers.
		TestBackend.waitFor(() -> act.findViewById(R.id.merchant_class_right) != null
				&& products(act).getCount() > 0);
		return act;
	}

	static ListAdapter products(MerchantMainShopAct act) {
		ListView l = act.findViewById(R.id.merchant_class_right);
		return l.getAdapter() == null ? new HeaderViewListAdapter(null, null, new android.widget.ArrayAdapter<String>(act, 0))
				: ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
	}

	/** 商品行的“+” */
	static void add(MerchantMainShopAct act, int row) {
		ListView l = act.findViewById(R.id.merchant_class_right);
		products(act).getView(row, null, l).findViewById(R.id.shopadd).performClick();
	}

	/** 购物车弹窗里第一行：点“+”，或输入数量 */
	static void addInCart(Dialog cart) {
		ListView lines = cart.findViewById(R.id.shopcarlist);
		// Row 0 of the cart dialog, built fresh, so its "+" listener acts on that line.
		lines.getAdapter().getView(0, null, lines).findViewById(R.id.carshopadd).performClick();
	}

	static void typeInCart(Dialog cart, String count) {
		ListView lines = cart.findViewById(R.id.shopcarlist);
		EditText num = lines.getAdapter().getView(0, null, lines).findViewById(R.id.carshopnum);
		num.setText(count);
		// The done action submits the typed count; setting the text alone is not what the tests
		// rely on.
		num.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/** 进店看店头与按销量排的商品；加入购物车、在购物车弹窗里加减或输入数量（合计只算商品），选好了去下单 */
	@Test
	public void shopSellsIntoCartAndGoesToOrder() throws Exception {
		MerchantMainShopAct act = openShop("2");
		assertEquals("老王快餐", shown(act, R.id.shopName));
		assertEquals("￥20", shown(act, R.id.startingPrice));
		assertEquals("满30减5", shown(act, R.id.activeName));
		assertEquals(3, products(act).getCount());
		View first = products(act).getView(0, null, null);
		assertEquals("可乐", text(first, R.id.productName));

		// Row 1 is at 18; the 5 delivery fee is shown separately and never added to the total.
		add(act, 1); // 鱼香肉丝饭 18，配送费 5 另算
		assertEquals("1", shown(act, R.id.shoppingcarred));
		assertEquals("￥18.00", shown(act, R.id.totalmoney));
		assertEquals("另需配送费￥5.00", shown(act, R.id.deliverymoney));
		act.findViewById(R.id.shoppingcar).performClick();
		Dialog cart = ShadowDialog.getLatestDialog();
		addInCart(cart);
		assertEquals("2", ((TextView) cart.findViewById(R.id.shoppingcartred)).getText().toString());
		// Two at 18 = 36.00.
		assertEquals("￥36.00", ((TextView) cart.findViewById(R.id.totalmoney)).getText().toString());
		typeInCart(cart, "2");
		// Typing the count it already has leaves the total unchanged.
		assertEquals("￥36.00", ((TextView) cart.findViewById(R.id.totalmoney)).getText().toString());
		cart.findViewById(R.id.suretopay).performClick();

		started(act, MerchantMainShopFormAct.class);
		assertEquals("2", YHAppConfig.hashMap.get("shopOrderShopId"));
		assertEquals("老王快餐", YHAppConfig.hashMap.get("shopOrderShopName"));
		// The cart handed to the order form carries the quantity of 2 set in the dialog.
		assertEquals(2, ((ShopoOrderDishes) YHAppConfig.hashMap.get("shopoOrderDishes")).dishesLists.get(0).carNum);
	}

	/** 收藏、再点取消收藏：store 的 shop_collect 随之增删 */
	@Test
	public void collectAndUncollectShop() throws Exception {
		TestBackend.login(RuntimeEnvironment.getApplication(), "13800000000", "123456");
		MerchantMainShopAct act = openShop("2");
		// The test polls this same list, relying on it to reflect rows the backend adds and
		// removes.
		List<Map<String, Object>> collects = server.store().table("shop_collect");
		act.findViewById(R.id.merchant_collect).performClick();
		TestBackend.waitFor(() -> collects.size() == 1);
		// shopId is stored as a number, so it is converted before comparing to "2".
		assertEquals("2", String.valueOf(((Number) collects.get(0).get("shopId")).longValue()));
		TestBackend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		act.findViewById(R.id.merchant_collect).performClick();
		TestBackend.waitFor(() -> collects.isEmpty() && "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 店铺还没加载就点收藏、搜索、标签：什么都不做；加载后收藏照常 */
	@Test
	public void tapsBeforeShopLoadsDoNothing() throws Exception {
		TestBackend.login(RuntimeEnvironment.getApplication(), "13800000000", "123456");
		YHAppConfig.hashMap.put("shopId", "2");
		MerchantMainShopAct act = Robolectric.buildActivity(MerchantMainShopAct.class).create().get(); // 请求已发出，答复还没处理
		// An empty name shows the shop has not loaded yet.
		assertEquals("", shown(act, R.id.shopName));
		act.findViewById(R.id.merchant_collect).performClick();
		act.findViewById(R.id.merchant_search).performClick();
		act.findViewById(R.id.shoprb02).performClick();
		// Search opened nothing; the single collect row after loading also shows the early collect
		// tap did nothing.
		assertNull(shadowOf(act).getNextStartedActivity());
		TestBackend.waitFor(() -> "老王快餐".equals(shown(act, R.id.shopName)));
		act.findViewById(R.id.merchant_collect).performClick();
		TestBackend.waitFor(() -> server.store().table("shop_collect").size() == 1);
	}

	/** 评价页：好中差计数、评论列表（新的在前）、评分 */
	@Test
	public void reviewsTabShowsCountsCommentsAndScore() throws Exception {
		MerchantMainShopAct act = openShop("2");
		act.findViewById(R.id.shoprb02).performClick();
		// The reviews tab fills in after its own request, so the wait covers both the list view
		// and the score.
		TestBackend.waitFor(() -> act.findViewById(R.id.merchant_evaluate) != null && "4.0".equals(shown(act, R.id.shop_evaluate)));
		assertEquals("全部(2)", shown(act, R.id.allCount));
		assertEquals("好评(1)", shown(act, R.id.goodCount));
		assertEquals("中评(1)", shown(act, R.id.midCount));
		ListView list = act.findViewById(R.id.merchant_evaluate);
		// Row 0 is the newest comment.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("送餐有点慢", text(row, R.id.commentInfo));
		assertEquals("李四", text(row, R.id.commenterName));
	}

	/** 商家页：营业时间、电话、地址、活动；拨打电话；举报（类型经广播回来），store 记下举报 */
	@Test
	public void merchantTabCallsAndReportsShop() throws Exception {
		TestBackend.login(RuntimeEnvironment.getApplication(), "13800000000", "123456");
		MerchantMainShopAct act = openShop("2");
		act.findViewById(R.id.shoprb03).performClick();
		TestBackend.waitFor(() -> act.findViewById(R.id.tel) != null && "13700000002".equals(shown(act, R.id.tel)));
		assertEquals("10:00-21:00", shown(act, R.id.openTime));
		assertEquals("幸福路8号", shown(act, R.id.addr));
		ListView actives = act.findViewById(R.id.merchantlist);
		assertEquals("满30减5", text(actives.getAdapter().getView(0, null, actives), R.id.merchantContent));
		act.findViewById(R.id.merchantTel).performClick();
		// Tapping the phone row starts a call intent with a tel: URI for the shop number.
		Intent call = org.robolectric.Shadows.shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13700000002", call.getDataString());

		act.findViewById(R.id.Toreport).performClick();
		MerchantMainShopReportAct report = Robolectric.buildActivity(MerchantMainShopReportAct.class,
				started(act, MerchantMainShopReportAct.class)).setup().get();
		assertEquals("老王快餐", shown(report, R.id.reportShopName));
		report.findViewById(R.id.reportSure).performClick();
		// Without a type chosen, submit only shows a toast.
		assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());
		report.findViewById(R.id.addstyle).performClick();
		MerchantMainShopReportTypeAct types = Robolectric.buildActivity(MerchantMainShopReportTypeAct.class,
				started(report, MerchantMainShopReportTypeAct.class)).setup().get();
		ListView list = types.findViewById(R.id.merchant_openshop_style_list);
		TestBackend.waitFor(() -> list.getAdapter() != null);
		// The chosen type comes back to the report screen by broadcast, so the wait is on the
		// report screen's text.
		list.performItemClick(null, 1, 1);
		TestBackend.waitFor(() -> "商品质量问题".equals(shown(report, R.id.reportCatego)));
		// 手机号和内容由用户输入：手机号用电话键盘
		EditText tel = report.findViewById(R.id.reportUserTel);
		assertEquals(InputType.TYPE_CLASS_PHONE, tel.getInputType());
		tel.setText("13800000000");
		((EditText) report.findViewById(R.id.reportContent)).setText("饭是馊的");
		report.findViewById(R.id.reportSure).performClick();
		TestBackend.waitFor(report::isFinishing);
		Map<String, Object> row = server.store().table("shop_report").get(0);
		assertEquals("2", row.get("categoId"));
		assertEquals("饭是馊的", row.get("note"));
		assertEquals("13800000000", row.get("phone"));
	}

	/** 商家介绍：名称、电话、评分 */
	@Test
	public void introShowsShopAndScore() throws Exception {
		MerchantMainShopAct act = openShop("2");
		act.findViewById(R.id.todes).performClick();
		Intent intent = started(act, MerchantMainShopDesAct.class);
		// The intro page gets the shop id as an extra, not through hashMap.
		assertEquals("2", intent.getStringExtra("shopId"));
		MerchantMainShopDesAct des = Robolectric.buildActivity(MerchantMainShopDesAct.class, intent).setup().get();
		TestBackend.waitFor(() -> "4.0".equals(shown(des, R.id.tv_score)) && shown(des, R.id.tel).length() > 0);
		assertEquals("老王快餐", shown(des, R.id.shopName));
		assertEquals("订餐咨询 13700000002", shown(des, R.id.tel));
	}

	/** 店内搜索：按商品名找，加入购物车 */
	@Test
	public void searchInShopFindsProductsIntoCart() throws Exception {
		MerchantMainShopAct act = openShop("2");
		act.findViewById(R.id.merchant_search).performClick();
		Intent intent = started(act, MerchantMainSearchShopAct.class);
		assertEquals("2", intent.getStringExtra("shopId"));
		MerchantMainSearchShopAct search = Robolectric.buildActivity(MerchantMainSearchShopAct.class, intent).setup().get();
		((EditText) search.findViewById(R.id.shopName)).setText("饭");
		search.findViewById(R.id.set_right_sure).performClick();
		ListView list = search.findViewById(R.id.merchant_class_right);
		TestBackend.waitFor(() -> list.getAdapter() != null);
		ListAdapter found = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(2, found.getCount());
		View row = found.getView(1, null, list);
		assertEquals("宫保鸡丁饭", text(row, R.id.productName));
		row.findViewById(R.id.shopadd).performClick();
		assertEquals("1", shown(search, R.id.shoppingcarred));
		assertEquals("￥20.00", shown(search, R.id.totalmoney));
		assertEquals("选好了", shown(search, R.id.suretopay));
		// 购物车弹窗：“+”与输入同一数量，合计一样
		search.findViewById(R.id.shoppingcar).performClick();
		Dialog cart = ShadowDialog.getLatestDialog();
		addInCart(cart);
		// Two at 20.00 = 40.00, the same whether reached by "+" or by typing 2.
		assertEquals("￥40.00", ((TextView) cart.findViewById(R.id.totalmoney)).getText().toString());
		typeInCart(cart, "2");
		assertEquals("￥40.00", ((TextView) cart.findViewById(R.id.totalmoney)).getText().toString());
	}

	/** 休息中的店不让加购物车；商品不够起送价时“还差”且不能去下单 */
	@Test
	public void closedShopRefusesCartAndBelowMinimumCannotCheckout() throws Exception {
		MerchantMainShopAct closed = openShop("4");
		// Shop 4 is closed: adding shows a dialog and the cart badge stays hidden.
		add(closed, 0);
		assertEquals("商家休息中，暂时不接受新订单。", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
		assertEquals(View.GONE, closed.findViewById(R.id.shoppingcarred).getVisibility());

		MerchantMainShopAct act = openShop("2");
		add(act, 0); // 可乐 3，起送价 20
		// 20 minimum − 3 in the cart = 17.00 still needed.
		assertEquals("还差￥17.00", shown(act, R.id.suretopay));
		act.findViewById(R.id.suretopay).performClick();
		// Below the minimum the button starts nothing.
		org.junit.Assert.assertNull(org.robolectric.Shadows.shadowOf(act).getNextStartedActivity());
	}
}
