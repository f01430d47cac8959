/*
 * Robolectric tests of the ordering flow, run against a backend seeded from merchant.json and
 * logged in as the first account before each test. They cover the order form built from a cart in
 * YHAppConfig, wallet and bank-card payment, the order list with its per-status buttons and
 * filter, the in-progress and finished order screens, and reviews. Screens hand off through
 * intents read by started and through YHAppConfig.hashMap. Results are checked both on screen and
 * in the backend store through order and balance. The seed has orders 1 to 4 with order 3 unpaid
 * at 23.00, so a newly placed order gets id 5.
 */
package com.syroto.yihome.activity.index.merchant;

import static com.syroto.yihome.activity.index.merchant.MerchantMainTest.open;
import static com.syroto.yihome.activity.index.merchant.MerchantMainTest.popup;
import static com.syroto.yihome.activity.index.merchant.MerchantMainTest.started;
import static com.syroto.yihome.activity.index.merchant.MerchantMainTest.text;
import static com.syroto.yihome.activity.index.merchant.MerchantShopTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainShopFormAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainShopFormPayAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantOrderFormAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantOrderFormDesContinueAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantOrderFormDesHistoryAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantOrderFormDesHistoryCommentAct;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishes;
import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishesList;
import com.syroto.yihome.activity.localinfo.MyWebViewActivity;
import com.syroto.yihome.activity.personal.PersonalPaymentMMAct;
import com.syroto.yihome.global.YHAppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import yihome.backend.BackendServer;
import yihome.backend.Store;

/** 下单、钱包支付、我的订单（各状态的操作）、进行中与已完成的订单、评价 */
@RunWith(RobolectricTestRunner.class)
public class MerchantOrderTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start("src/test/resources/merchant.json");
		// Logs in as the account whose wallet is read from users row 1, after the backend is up.
		TestBackend.login(RuntimeEnvironment.getApplication(), "13800000000", "123456");
	}

	@After
	public void tearDown() throws Exception {
		TestBackend.stop(server);
	}

	private Map<String, Object> order(int id) {
		// Returns the live row map from the store. Several tests put values into it to change
		// backend data before opening screens.
		return server.store().get("orders", id);
	}

	private String balance() {
		// The balance is read as a string through Store.str and compared as text, such as
		// "100.00".
		return Store.str(server.store().get("users", 1).get("balance"));
	}

	/** 像“选好了”那样把老王快餐的购物车（鱼香肉丝饭 ×2）交给下单页 */
	private MerchantMainShopFormAct form() throws Exception {
		ShopoOrderDishes cart = new ShopoOrderDishes();
		// One line of two dishes at 18, so totalNum is 2 and totalMoney is 36.
		cart.dishesLists.add(new ShopoOrderDishesList(18, "鱼香肉丝饭", "5", 2));
		cart.totalNum = 2;
		cart.totalMoney = 36;
		// The cart is placed both in shopDishMap under the shop id and in hashMap. A later check
		// expects submitting to empty shopDishMap.
		YHAppConfig.shopDishMap.put("2", cart);
		YHAppConfig.hashMap.put("shopoOrderDishes", cart);
		YHAppConfig.hashMap.put("shopOrderShopId", "2");
		YHAppConfig.hashMap.put("shopOrderLogoPic", "shop2_logo.png");
		YHAppConfig.hashMap.put("shopOrderShopName", "老王快餐");
		MerchantMainShopFormAct act = Robolectric.buildActivity(MerchantMainShopFormAct.class).setup().get();
		// The address and the total are each filled by a request, so both must be non-empty before
		// the form is returned.
		TestBackend.waitFor(() -> shown(act, R.id.userInfo).length() > 0 && shown(act, R.id.realPayAmount).length() > 0);
		return act;
	}

	/** 订单 3（待付款 23 元）的支付页，像“立即支付”那样带上 extras */
	private MerchantMainShopFormPayAct payPage() {
		return payController().get();
	}

	/**
	 * Each call builds a new controller and activity. Tests that need lifecycle calls such as
	 * pause and resume keep the controller itself.
	 */
	private ActivityController<MerchantMainShopFormPayAct> payController() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantMainShopFormPayAct.class);
		intent.putExtra("logoPic", "shop2_logo.png");
		intent.putExtra("realPayAmountStr", "23.00");
		intent.putExtra("shopName", "老王快餐");
		intent.putExtra("orderId", "3");
		intent.putExtra("totalAmt", "23.00");
		return Robolectric.buildActivity(MerchantMainShopFormPayAct.class, intent).setup();
	}

	/** 钱包：查是否有支付密码，弹出密码框，输入后确认 */
	private void payWithPassword(MerchantMainShopFormPayAct pay, String password) throws Exception {
		// Tapping the wallet first checks for a payment password. The wait requires the et_money
		// field so it does not stop on some other dialog.
		pay.findViewById(R.id.ll_burse).performClick();
		TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_money) != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_money)).setText(password);
		dialog.findViewById(R.id.dia_sure).performClick();
	}

	private MerchantOrderFormAct orderList(int count) throws Exception {
		MerchantOrderFormAct act = Robolectric.buildActivity(MerchantOrderFormAct.class).setup().get();
		// 打开时列表加载两次（下拉刷新和选中“全部订单”）：等两次都答复完，免得晚到的一次盖掉之后筛选的结果
		TestBackend.settle();
		// The wait needs both the 全部订单 label and the expected row count. Callers pass the count
		// they expect after their own changes, for example 5 after a new order.
		TestBackend.waitFor(() -> "全部订单".equals(shown(act, R.id.bank_Dorder_type)) && rows(act).getCount() == count);
		return act;
	}

	static ListAdapter rows(Activity act) {
		ListView l = act.findViewById(R.id.myorderformlist);
		// The list wraps its adapter in a HeaderViewListAdapter for the header. Wrapped positions
		// are data rows only, while ListView click positions are one higher.
		return ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
	}

	static View row(Activity act, int i) {
		// Draws data row i with no view to recycle.
		return rows(act).getView(i, null, act.findViewById(R.id.myorderformlist));
	}

	/** 下单页：默认地址、商品、配送费、满减、积分抵扣；提交后 store 有按商品价算的订单，转到支付页 */
	@Test
	public void placeOrderWithAddressItemsDiscountPointsAndRemark() throws Exception {
		MerchantMainShopFormAct act = form();
		assertEquals("张三:13800000000", shown(act, R.id.userInfo));
		assertEquals("广东省深圳市南山区阳光花园1栋101", shown(act, R.id.userAddr));
		// 41.00 is 36.00 for the goods plus the 5.00 delivery fee shown below.
		assertEquals("共1件，总计 ￥41.00", shown(act, R.id.realPayAmount));
		assertEquals("￥5.00", shown(act, R.id.tx_deliveryAmt));
		LinearLayout items = act.findViewById(R.id.ll_list);
		assertEquals("￥18.00 X 2", text(items.getChildAt(0), R.id.formProductDes));
		LinearLayout actives = act.findViewById(R.id.shopformCouponlist);
		assertEquals("满30减5", text(actives.getChildAt(0), R.id.activeName));
		assertTrue(((CheckBox) act.findViewById(R.id.cb_default_car)).isChecked());
		assertEquals("可用50积分抵扣0.50元", shown(act, R.id.tv_integraldeduction));
		// 用积分时显示的总计是实付（减了满减和积分）
		assertEquals("总计￥35.50", shown(act, R.id.totalAmount));
		assertEquals("￥35.50", shown(act, R.id.realPayAmountBot));

		((EditText) act.findViewById(R.id.ed_remark)).setText("不要辣");
		act.findViewById(R.id.suretopay).performClick();
		// The first order created after the four seeded ones gets id 5.
		TestBackend.waitFor(() -> order(5) != null);
		Map<String, Object> o = order(5);
		// "1" is the unpaid status, the same as seeded order 3.
		assertEquals("1", o.get("orderStatus"));
		assertEquals("41.00", o.get("totalAmt"));
		assertEquals("35.50", o.get("realAmt"));
		assertEquals("不要辣", o.get("remark"));
		// The pay screen starts only after the submit reply arrives, hence the peek-then-wait
		// before started consumes it.
		TestBackend.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		Intent pay = started(act, MerchantMainShopFormPayAct.class);
		assertEquals("5", pay.getStringExtra("orderId"));
		assertEquals("35.50", pay.getStringExtra("realPayAmountStr"));
		// After submitting, the shop's cart is gone from shopDishMap.
		assertTrue(YHAppConfig.shopDishMap.isEmpty());
	}

	/** 不用积分：订单按全价，支付页付全价，付后订单已付款 */
	@Test
	public void orderWithoutPointsCostsFullPriceAndIsPaidInFull() throws Exception {
		MerchantMainShopFormAct act = form();
		((CheckBox) act.findViewById(R.id.cb_default_car)).setChecked(false);
		act.findViewById(R.id.suretopay).performClick();
		TestBackend.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		assertEquals("36.00", order(5).get("realAmt"));
		assertEquals(1, server.store().table("integral_detail").size());
		MerchantMainShopFormPayAct pay = Robolectric.buildActivity(MerchantMainShopFormPayAct.class,
				started(act, MerchantMainShopFormPayAct.class)).setup().get();
		// Builds the pay screen from the intent the form started, so it pays the new order 5 with
		// its extras.
		payWithPassword(pay, "666666");
		TestBackend.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// 64.00 is 100.00 − 36.00. The bank test shows the seeded balance is 100.00.
		assertEquals("64.00", balance());
		// Expects the new order as a fifth row, and lets pending replies finish before order 5's
		// status is read.
		orderList(5);
		assertEquals("2", order(5).get("orderStatus"));
	}

	/** 钱包支付：扣余额，订单变为已付款，转到我的订单 */
	@Test
	public void payOrderWithWallet() throws Exception {
		MerchantMainShopFormPayAct pay = payPage();
		assertEquals("￥23.00", shown(pay, R.id.shopmoney));
		assertEquals("老王快餐", shown(pay, R.id.shopName));
		payWithPassword(pay, "666666");
		TestBackend.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// A successful wallet payment goes to the order list, sets isPay to "true" in hashMap and
		// finishes the pay screen.
		started(pay, MerchantOrderFormAct.class);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("true", YHAppConfig.hashMap.get("isPay"));
		assertTrue(pay.isFinishing());
		// 100.00 − 23.00 for order 3 = 77.00.
		assertEquals("77.00", balance());
		orderList(4);
		assertEquals("2", order(3).get("orderStatus"));
	}

	/** 银行卡支付：打开银行支付页（只显示交易，不付款），返回后转到我的订单，订单仍待付款；银行确认（notify.htm）后订单已付款，余额不变 */
	@Test
	public void payOrderByBankCard() throws Exception {
		// The controller is kept so pause and resume can mimic coming back from the bank page.
		ActivityController<MerchantMainShopFormPayAct> c = payController();
		MerchantMainShopFormPayAct pay = c.get();
		pay.findViewById(R.id.ll_yinlian).performClick();
		TestBackend.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// tradeNO is taken from the url's query so the same trade can be confirmed later.
		String url = started(pay, MyWebViewActivity.class).getStringExtra("url"), tradeNO = Uri.parse(url).getQueryParameter("tradeNO");
		// Fetches the bank page directly. It must show the amount, shop, trade number and unpaid
		// state.
		try (InputStream in = new URL(url).openStream()) {
			String page = new String(in.readAllBytes(), "UTF-8");
			assertTrue(page, page.contains("￥23.00") && page.contains("老王快餐") && page.contains(tradeNO) && page.contains("未支付"));
		}
		// Resuming after the bank page sends the pay screen on to the order list and finishes it,
		// while order 3 stays unpaid.
		c.pause().resume();
		started(pay, MerchantOrderFormAct.class);
		assertTrue(pay.isFinishing());
		assertEquals("1", order(3).get("orderStatus"));
		// Calling notify.htm plays the bank's confirmation. Order 3 then becomes paid while the
		// wallet stays at 100.00.
		new URL(server.base() + "/guantong/ccb/pay/notify.htm?tradeNO=" + tradeNO).openStream().close();
		orderList(4);
		assertEquals("2", order(3).get("orderStatus"));
		assertEquals("100.00", balance());
	}

	/** 钱包支付被拒：密码错、余额不足（都不扣钱）；没有支付密码的用户去设置 */
	@Test
	public void walletPayRefusesWrongPasswordLowBalanceAndNoPassword() throws Exception {
		MerchantMainShopFormPayAct pay = payPage();
		// A wrong password is refused with a toast and no money is taken.
		payWithPassword(pay, "123456");
		TestBackend.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// 10.00 is below the 23.00 due, so the right password is refused as a low balance.
		server.store().get("users", 1).put("balance", "10.00");
		payWithPassword(pay, "666666");
		TestBackend.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("10.00", balance());
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertFalse(pay.isFinishing());

		// Switches to the second account, which has no payment password. Tapping the wallet then
		// opens PersonalPaymentMMAct instead of a prompt.
		TestBackend.login(RuntimeEnvironment.getApplication(), "13900000000", "123456");
		pay.findViewById(R.id.ll_burse).performClick();
		TestBackend.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		started(pay, PersonalPaymentMMAct.class);
		assertEquals("请先设置支付密码", ShadowToast.getTextOfLatestToast());
		assertEquals("1", order(3).get("orderStatus"));
	}

	/** 我的订单：各状态的文字与操作（支付、评价），筛选待付款，点行进入详情 */
	@Test
	public void orderListShowsEachStatusWithItsAction() throws Exception {
		// The seeded rows are: 0 paid order 4, 1 unpaid order 3, 2 finished order 2, 3 order 1 in
		// delivery. The cancel, pay, review and receipt checks below rely on this order.
		MerchantOrderFormAct act = orderList(4);
		assertEquals("支付已完成", text(row(act, 0), R.id.stat));
		assertEquals("取消订单", text(row(act, 0), R.id.pay));
		assertEquals("订单配送中", text(row(act, 3), R.id.stat));
		assertEquals("确认收货", text(row(act, 3), R.id.pay));

		View unpaid = row(act, 1);
		assertEquals("订单未支付", text(unpaid, R.id.stat));
		// The pay button on an unpaid row starts the pay screen with the same orderId and amount
		// extras that payController builds by hand.
		unpaid.findViewById(R.id.pay).performClick();
		Intent pay = started(act, MerchantMainShopFormPayAct.class);
		assertEquals("3", pay.getStringExtra("orderId"));
		assertEquals("23.00", pay.getStringExtra("realPayAmountStr"));

		View done = row(act, 2);
		assertEquals("追加评价", text(done, R.id.pay));
		done.findViewById(R.id.pay).performClick();
		assertEquals("2", started(act, MerchantOrderFormDesHistoryCommentAct.class).getStringExtra("orderId"));

		ListView list = act.findViewById(R.id.myorderformlist);
		// ListView positions are data row plus one for the header. Position 4 is order 1, in
		// progress, and position 3 is order 2, finished.
		list.performItemClick(null, 4, 4);
		started(act, MerchantOrderFormDesContinueAct.class);
		list.performItemClick(null, 3, 3);
		started(act, MerchantOrderFormDesHistoryAct.class);
		// The finished-order screen gets its order through formInfo in hashMap, not through an
		// intent extra.
		assertEquals("2", ((com.syroto.yihome.activity.index.merchant.http.moble.MerchantOrderFormInfo) YHAppConfig.hashMap.get("formInfo")).getOrderId());

		act.findViewById(R.id.ll_screen).performClick();
		ListView types = popup().getContentView().findViewById(R.id.bank_Dorder_list);
		// Position 1 in the filter popup is 待付款, which leaves only order 3.
		types.performItemClick(null, 1, 1);
		TestBackend.waitFor(() -> rows(act).getCount() == 1);
		assertEquals("待付款", shown(act, R.id.bank_Dorder_type));
		assertEquals("订单未支付", text(row(act, 0), R.id.stat));
	}

	/** 取消已付款的订单（选原因）：退回钱包；配送中的订单确认收货：已完成 */
	@Test
	public void orderListCancelsPaidOrderAndConfirmsReceipt() throws Exception {
		MerchantOrderFormAct act = orderList(4);
		// On a paid order the button cancels. It opens a reason dialog rather than acting at once.
		row(act, 0).findViewById(R.id.pay).performClick();
		TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.lv_report_type) != null);
		ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.lv_report_type);
		reasons.performItemClick(null, 0, 0);
		// Choosing the first reason sets order 4 to -1 and shows the reason in the row text.
		TestBackend.waitFor(() -> "-1".equals(order(4).get("orderStatus")) && rows(act).getCount() == 4
				&& "用户取消订单，原因:不想买了".equals(text(row(act, 0), R.id.stat)));
		// The cancelled order is refunded to the wallet: 100.00 + 25.00 = 125.00, so order 4 was
		// paid 25.00.
		assertEquals("125.00", balance());

		// On the delivery row the button confirms receipt, moving order 1 to status 6.
		row(act, 3).findViewById(R.id.pay).performClick();
		TestBackend.waitFor(() -> "6".equals(order(1).get("orderStatus")) && rows(act).getCount() == 4
				&& "订单已完成".equals(text(row(act, 3), R.id.stat)));
	}

	/** 进行中的订单：进度列表；已发货时确认收货；详情页签 */
	@Test
	public void orderInProgressShowsStepsConfirmsAndDetails() throws Exception {
		// Setting order 1 to status 5 before loading makes the in-progress screen show
		// sureReceiving.
		order(1).put("orderStatus", "5");
		MerchantOrderFormAct list = orderList(4);
		((ListView) list.findViewById(R.id.myorderformlist)).performItemClick(null, 4, 4);
		MerchantOrderFormDesContinueAct act = Robolectric.buildActivity(MerchantOrderFormDesContinueAct.class,
				started(list, MerchantOrderFormDesContinueAct.class)).setup().get();
		ListView steps = act.findViewById(R.id.shopformlist);
		TestBackend.waitFor(() -> steps.getAdapter() != null && act.findViewById(R.id.sureReceiving).getVisibility() == View.VISIBLE);
		// Three progress steps before confirming. Confirming adds a fourth and hides the button.
		assertEquals(3, steps.getAdapter().getCount());
		act.findViewById(R.id.sureReceiving).performClick();
		TestBackend.waitFor(() -> "6".equals(order(1).get("orderStatus")) && steps.getAdapter().getCount() == 4);
		assertEquals(View.GONE, act.findViewById(R.id.sureReceiving).getVisibility());

		// The details tab loads on its own request, so the test waits for the user name before
		// reading the other fields.
		act.findViewById(R.id.myorderform2).performClick();
		TestBackend.waitFor(() -> "张三".equals(shown(act, R.id.tv_username)));
		assertEquals("202406010800001", shown(act, R.id.tv_ordernumber));
		assertEquals("阳光花园1栋101", shown(act, R.id.tv_address));
		assertEquals(1, ((LinearLayout) act.findViewById(R.id.ll_shop)).getChildCount());
	}

	/** 已完成的订单：店名、单号、金额、商品 */
	@Test
	public void finishedOrderShowsTotalsAndItems() throws Exception {
		MerchantOrderFormAct list = orderList(4);
		((ListView) list.findViewById(R.id.myorderformlist)).performItemClick(null, 3, 3);
		MerchantOrderFormDesHistoryAct act = Robolectric.buildActivity(MerchantOrderFormDesHistoryAct.class,
				started(list, MerchantOrderFormDesHistoryAct.class)).setup().get();
		TestBackend.waitFor(() -> "老王快餐".equals(shown(act, R.id.shopName)));
		assertEquals("202406010900002", shown(act, R.id.orderNo));
		assertEquals("钱包支付", shown(act, R.id.payWay));
		// This total is shown with one decimal, unlike the two-decimal amounts on the form and pay
		// screens.
		assertEquals("总计￥31.0", shown(act, R.id.totalAmount));
		assertEquals(2, ((ListView) act.findViewById(R.id.shopformlist)).getAdapter().getCount());
	}

	/** 订单详情的进度列表和优惠列表：复用的行（像 ListView 滚动时那样）显示它这一项 */
	@Test
	public void orderDetailListsFillRecycledRows() throws Exception {
		// Gives order 2 two actives, so its discount list has the two rows recycledRow needs.
		// List.of is wrapped in an ArrayList so the stored list is mutable.
		order(2).put("actives", new ArrayList<>(List.of(Store.row("result", "5.00", "categoId", 1, "activeName", "满30减5"),
				Store.row("result", "3.00", "categoId", 3, "activeName", "免配送费"))));
		MerchantOrderFormAct list = orderList(4);
		((ListView) list.findViewById(R.id.myorderformlist)).performItemClick(null, 4, 4);
		MerchantOrderFormDesContinueAct cont = open(list, MerchantOrderFormDesContinueAct.class);
		ListView steps = cont.findViewById(R.id.shopformlist);
		TestBackend.waitFor(() -> steps.getAdapter() != null);
		// Row 0's view redrawn as row 1 must show row 1's step text, not stale row 0 text.
		assertEquals("支付成功", text(recycledRow(steps), R.id.statusInfo));

		((ListView) list.findViewById(R.id.myorderformlist)).performItemClick(null, 3, 3);
		MerchantOrderFormDesHistoryAct hist = open(list, MerchantOrderFormDesHistoryAct.class);
		ListView actives = hist.findViewById(R.id.shopformcouponlist);
		TestBackend.waitFor(() -> actives.getAdapter() != null);
		View row = recycledRow(actives);
		assertEquals("免配送费", text(row, R.id.activeName));
		// The recycled row shows the second active with its amount formatted as -3.00￥.
		assertEquals("-3.00￥", text(row, R.id.result));
	}

	/** 像 ListView 那样画第 0、1 行，再拿第 0 行的视图复用来画第 1 行 */
	private static View recycledRow(ListView l) {
		ListAdapter a = l.getAdapter();
		// Draws rows 0 and 1, then redraws row 1 into row 0's view. assertSame requires the
		// adapter to reuse convertView, so any field it forgets to rebind would still show row 0.
		View v0 = a.getView(0, null, l);
		a.getView(1, null, l);
		assertSame(v0, a.getView(1, v0, l));
		return v0;
	}

	/** 评价已完成的订单：不选星被拦下；选 4 星写评价，store 记下评价、订单已评价 */
	@Test
	public void reviewFinishedOrder() throws Exception {
		MerchantOrderFormAct list = orderList(4);
		// Row 2's button, 追加评价, opens the comment screen for order 2.
		row(list, 2).findViewById(R.id.pay).performClick();
		MerchantOrderFormDesHistoryCommentAct act = Robolectric.buildActivity(MerchantOrderFormDesHistoryCommentAct.class,
				started(list, MerchantOrderFormDesHistoryCommentAct.class)).setup().get();
		TestBackend.waitFor(() -> "老王快餐".equals(shown(act, R.id.tx_shopname)));
		// Submitting with no star chosen is refused with a toast and the screen stays open.
		act.findViewById(R.id.toSubmit).performClick();
		assertEquals("请选择星星数", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.commentStart04).performClick();
		// 点第 4 颗星：前 4 颗亮，第 5 颗不亮
		int[] stars = { R.id.commentStart01, R.id.commentStart02, R.id.commentStart03, R.id.commentStart04, R.id.commentStart05 };
		for (int i = 0; i < stars.length; i++) {
			assertEquals(i < 4 ? R.drawable.merchant_startall : R.drawable.merchant_startno,
					shadowOf(act.findViewById(stars[i]).getBackground()).getCreatedFromResId());
		}
		((EditText) act.findViewById(R.id.comment_edit)).setText("好吃");
		act.findViewById(R.id.toSubmit).performClick();
		TestBackend.waitFor(act::isFinishing);
		// A successful review finishes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		// Index 2 is the third shop_comment row, the one this review adds after the two seeded
		// comments.
		Map<String, Object> c = server.store().table("shop_comment").get(2);
		assertEquals(4, ((Number) c.get("star")).intValue());
		assertEquals("好吃", c.get("commentInfo"));
		assertEquals("1", order(2).get("isCommented"));
	}

	/** 商城的订单：按供货商家分块，自动用上满足条件的优惠券；提交后 store 的订单减了券、券已用 */
	@Test
	public void mallOrderAppliesCouponPerMerchant() throws Exception {
		// SHOPID is static. Setting it to "1" makes the form treat the cart as a mall order, and
		// finally resets it to an empty string so later tests are unaffected.
		com.syroto.yihome.http.YHCommonUrl.SHOPID = "1";
		try {
			ShopoOrderDishes cart = new ShopoOrderDishes();
			cart.dishesLists.add(new ShopoOrderDishesList(39.9, "东北大米5kg", "1", 1));
			YHAppConfig.hashMap.put("shopoOrderDishes", cart);
			YHAppConfig.hashMap.put("shopOrderShopId", "1");
			YHAppConfig.hashMap.put("shopOrderShopName", "益家乐社区店");
			MerchantMainShopFormAct act = Robolectric.buildActivity(MerchantMainShopFormAct.class).setup().get();
			LinearLayout blocks = act.findViewById(R.id.ll_list);
			// The form groups goods by supplying merchant, so one block is expected for the single
			// item.
			TestBackend.waitFor(() -> blocks.getChildCount() == 1 && shown(act, R.id.userInfo).length() > 0);
			View block = blocks.getChildAt(0);
			assertEquals("便民超市", text(block, R.id.formShopName));
			assertEquals("满30元可用 减5.00", text(block, R.id.stylename));
			assertEquals("共1件，小计 ￥36.90", text(block, R.id.realPayAmount));
			assertEquals("共1件，总计 ￥36.40", shown(act, R.id.realPayAmount));
			act.findViewById(R.id.suretopay).performClick();
			TestBackend.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
			assertEquals("36.40", started(act, MerchantMainShopFormPayAct.class).getStringExtra("realPayAmountStr"));
			// The new order 5 records coupon id 1, and coupon row 1 is marked used with "1".
			assertEquals("1", order(5).get("couponIds"));
			assertEquals("1", server.store().get("coupon", 1).get("used"));
		} finally {
			com.syroto.yihome.http.YHCommonUrl.SHOPID = "";
		}
	}
}
