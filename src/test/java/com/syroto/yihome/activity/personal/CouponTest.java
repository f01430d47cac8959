/*
 * Robolectric tests cover the user's coupon screens against the fixture backend: list tabs by
 * state, batch payment from the wallet, paying and redeeming from the detail screen, and giving a
 * coupon away. Each test starts its own server and logs in. Outcomes are read from the store
 * (user_coupon rows, user 1's balance, wallet_detail) and from toasts. The app's loading spinner
 * is also an AlertDialog, so the dialog helpers wait for a new dialog that contains a given view,
 * and payWith chains the confirm prompt and the pay-password dialog in that order.
 */
package com.syroto.yihome.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import yihome.backend.BackendServer;

/** 我的优惠券：按状态列表、批量支付、详情、兑换、赠送 */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
	/**
	 * Backend for the current test, read directly to check coupons, balance and wallet records.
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

	private Map<String, Object> coupon(int id) {
		return server.store().get("user_coupon", id);
	}

	/**
	 * User 1's balance as text, for example "100.00" before paying, so the comparisons also check
	 * its formatting.
	 */
	private String balance() {
		return server.store().get("users", 1).get("balance").toString();
	}

	/**
	 * Polls until the list has an adapter holding exactly count rows.
	 */
	private ListView coupons(PersonalCouponAct act, int count) throws Exception {
		ListView list = (ListView) act.findViewById(R.id.personal_coupon_list);
		TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/** 等某个新的、含 id 控件的对话框出现（请求时的加载框也是 AlertDialog） */
	private AlertDialog dialogAfter(AlertDialog before, int id) throws Exception {
		// With before set to null, any showing dialog that contains the view qualifies; otherwise
		// it must be a different dialog from before.
		TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(id) != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** 确认提示框（“确定”），再在支付密码框输入密码 */
	private void payWith(String password) throws Exception {
		// The prompt is recognised by the platform message view, and its confirming action is on
		// BUTTON_NEGATIVE.
		AlertDialog sheet = dialogAfter(null, android.R.id.message);
		sheet.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The password dialog is the next dialog after the prompt that holds et_money, the field
		// that takes the password.
		AlertDialog pay = dialogAfter(sheet, R.id.et_money);
		((EditText) pay.findViewById(R.id.et_money)).setText(password);
		pay.findViewById(R.id.dia_sure).performClick();
	}

	/** 点标签后等新的列表，返回“条数 第一张券名” */
	private String tab(PersonalCouponAct act, int tab) throws Exception {
		ListView list = (ListView) act.findViewById(R.id.personal_coupon_list);
		// The old adapter is kept because a tab click installs a new one; waiting on identity
		// works even when the row count stays the same, as with two rows before and after the rb0
		// tab.
		ListAdapter before = list.getAdapter();
		act.findViewById(tab).performClick();
		TestBackend.waitFor(() -> list.getAdapter() != before);
		// Result looks like "1 水果5元代金券": the row count, a space, then the first row's name.
		return list.getAdapter().getCount() + " "
				+ ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.personal_coupon_dec)).getText();
	}

	@Test
	public void tabsListCouponsByState() throws Exception {
		PersonalCouponAct act = Robolectric.buildActivity(PersonalCouponAct.class).setup().get();
		coupons(act, 2);
		assertEquals("1 水果5元代金券", tab(act, R.id.personal_coupon_tabrb1));
		assertEquals("1 理发8折券", tab(act, R.id.personal_coupon_tabrb2));
		// Going back to rb0 restores the two-row list with 阳光洗车券 first.
		assertEquals("2 阳光洗车券", tab(act, R.id.personal_coupon_tabrb0));
	}

	/** 批量支付：全选只选需付费的券，金额按分换算；支付密码错误不扣款 */
	@Test
	public void batchPayChargesWalletWithRightPayPassword() throws Exception {
		PersonalCouponAct act = Robolectric.buildActivity(PersonalCouponAct.class).setup().get();
		coupons(act, 2);
		// Switches the list into the batch mode whose controls are ll_all, tx_money and tx_go.
		act.findViewById(R.id.tv_right_operation).performClick();
		act.findViewById(R.id.ll_all).performClick();
		// Select-all picks one of the two coupons, so the total is that coupon's 5.00 and the
		// count is 1.
		assertEquals("￥ 5.00", ((TextView) act.findViewById(R.id.tx_money)).getText().toString());
		assertEquals("结算(1)", ((TextView) act.findViewById(R.id.tx_go)).getText().toString());

		act.findViewById(R.id.tx_go).performClick();
		payWith("000000");
		TestBackend.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password leaves the balance at 100.00.
		assertEquals("100.00", balance());

		act.findViewById(R.id.tx_go).performClick();
		payWith("111111");
		// After the right password the balance is 100.00 − 5.00 = 95.00.
		TestBackend.waitFor(() -> "95.00".equals(balance()));
		Map<String, Object> paid = server.store().find("wallet_detail", "businessType", "2");
		// The wallet record of businessType "2" carries the paid coupon's id as JSON in attach.
		assertEquals("{\"id\":\"1\",\"businessType\":\"2\"}", paid.get("attach"));
		TestBackend.waitFor(() -> "支付成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 点券进入详情；未付费的券先付费，再以商家确认码兑换 */
	@Test
	public void detailPaysThenRedeemsWithMerchantCode() throws Exception {
		PersonalCouponAct list = Robolectric.buildActivity(PersonalCouponAct.class).setup().get();
		ListView rows = coupons(list, 2);
		rows.getAdapter().getView(0, null, rows).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals("1", intent.getStringExtra("discountId"));
		PersonalCouponInfoAct act = Robolectric.buildActivity(PersonalCouponInfoAct.class, intent).setup().get();
		TextView pay = (TextView) act.findViewById(R.id.tx_pay);
		// The pay status text turns to "未支付" once the detail has loaded, so it serves as the load
		// signal.
		TestBackend.waitFor(() -> "未支付".equals(pay.getText().toString()));
		assertEquals("阳光洗车券", ((TextView) act.findViewById(R.id.tx_name)).getText().toString());
		// This screen shows "￥5.0", while the batch footer shows "￥ 5.00" for the same amount.
		assertEquals("￥5.0", ((TextView) act.findViewById(R.id.tx_amt)).getText().toString());

		((EditText) act.findViewById(R.id.ed_duihuan)).setText("0000");
		act.findViewById(R.id.tx_duihuan).performClick();
		// Redeeming an unpaid coupon first runs the payment flow.
		payWith("111111");
		TestBackend.waitFor(() -> "已支付".equals(pay.getText().toString()));
		assertEquals("95.00", balance());
		// 付款后自动提交兑换，确认码错误被拒
		dialogAfter(null, R.id.mall_dialog_qd).findViewById(R.id.mall_dialog_qd).performClick();
		// Code "0000" is refused after payment, and the coupon stays unused.
		TestBackend.waitFor(() -> "商家确认码错误".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) act.findViewById(R.id.ed_duihuan)).setText("8888");
		// The current dialog is remembered so that the next wait skips it and finds the new
		// confirm dialog.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		act.findViewById(R.id.tx_duihuan).performClick();
		dialogAfter(shown, R.id.mall_dialog_qd).findViewById(R.id.mall_dialog_qd).performClick();
		TestBackend.waitFor(() -> "已使用".equals(((TextView) act.findViewById(R.id.tx_stat)).getText().toString()));
		// Code "8888" succeeds without a second payment, since the coupon is already paid.
		assertEquals("1", coupon(1).get("used"));
	}

	/** 详情还没到就点兑换：什么都不做；详情到了再点，照常兑换 */
	@Test
	public void redeemTappedBeforeDetailArrives() throws Exception {
		// Coupon 2 is opened directly, without going through the list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCouponInfoAct.class).putExtra("discountId", "2");
		PersonalCouponInfoAct act = Robolectric.buildActivity(PersonalCouponInfoAct.class, intent).create().get(); // 请求已发出，答复还没处理
		TextView name = (TextView) act.findViewById(R.id.tx_name);
		// Before the reply is handled, the name field is still empty.
		assertEquals("", name.getText().toString());
		((EditText) act.findViewById(R.id.ed_duihuan)).setText("6666");
		// The test does not check this tap's effect directly; it checks that a later tap still
		// redeems.
		act.findViewById(R.id.tx_duihuan).performClick();
		TestBackend.waitFor(() -> "便利店10元代金券".equals(name.getText().toString()));
		// With the detail loaded, the same button now leads to a confirm dialog.
		act.findViewById(R.id.tx_duihuan).performClick();
		dialogAfter(null, R.id.mall_dialog_qd).findViewById(R.id.mall_dialog_qd).performClick();
		TestBackend.waitFor(() -> "1".equals(coupon(2).get("used")));
	}

	/** 赠送给已注册的手机号；未注册的号码被拒 */
	@Test
	public void giveCouponToRegisteredMobile() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCouponInfoAct.class).putExtra("discountId", "2");
		PersonalCouponInfoAct act = Robolectric.buildActivity(PersonalCouponInfoAct.class, intent).setup().get();
		TestBackend.waitFor(() -> "便利店10元代金券".equals(((TextView) act.findViewById(R.id.tx_name)).getText().toString()));
		EditText to = (EditText) act.findViewById(R.id.ed_songren);
		to.setText("13600000000");
		act.findViewById(R.id.tx_songren).performClick();
		dialogAfter(null, R.id.mall_dialog_qd).findViewById(R.id.mall_dialog_qd).performClick();
		// An unregistered mobile number is refused with a toast.
		TestBackend.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

		to.setText("13700000000");
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		act.findViewById(R.id.tx_songren).performClick();
		dialogAfter(shown, R.id.mall_dialog_qd).findViewById(R.id.mall_dialog_qd).performClick();
		// The coupon's owner becomes user 3, the holder of the second number; toString allows for
		// a stored number or string.
		TestBackend.waitFor(() -> "3".equals(coupon(2).get("userId").toString()));
		// After a successful gift the detail screen closes itself.
		TestBackend.waitFor(act::isFinishing);
		assertTrue(act.isFinishing());
	}
}
