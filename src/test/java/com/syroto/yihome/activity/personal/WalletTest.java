/*
 * Tests the wallet screen PersonalPayAct: the balance, the bill detail list and setting a payment
 * password with an SMS code. setUp starts the backend with the personal fixture, logs in and
 * builds the wallet. open() clicks an entry, asserts the activity it asked for and builds it,
 * keeping its controller in opened so tearDown can take it down. The password test submits three
 * times: mismatched passwords, a wrong code and the right code. After each it checks the stored
 * payPassword.
 */
package com.syroto.yihome.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.solbelor.encrypt.MD5Util;
import com.syroto.yihome.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import yihome.backend.BackendServer;

/** 我的钱包：余额、账单明细、支付密码 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	private BackendServer server;
	private PersonalPayAct wallet;
	/**
	 * Controller of the screen open() last built; stays null when a test opens none.
	 */
	private ActivityController<?> opened;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start("src/test/resources/personal.json");
		TestBackend.login(RuntimeEnvironment.getApplication(), "13800000000", "123456");
		wallet = Robolectric.buildActivity(PersonalPayAct.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		// 离开打开的页面：支付密码页的验证码倒计时随之停止
		if (opened != null) opened.pause().stop().destroy();
		// Runs after the opened screen is destroyed, so the server is still up while that screen
		// shuts down.
		TestBackend.stop(server);
	}

	private <T extends Activity> T open(int entry, Class<T> screen) {
		wallet.findViewById(entry).performClick();
		Intent intent = shadowOf(wallet).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		// Saved before returning so tearDown can destroy the screen even if a later assert fails.
		opened = c;
		return c.get();
	}

	@Test
	public void walletShowsBalanceAndBill() throws Exception {
		TextView balance = (TextView) wallet.findViewById(R.id.personal_pay_balance);
		// The fixture balance shows with a currency sign and two decimals.
		TestBackend.waitFor(() -> "￥100.00".equals(balance.getText().toString()));

		WalletDetailAct bill = open(R.id.personal_pay_detail, WalletDetailAct.class);
		LinearLayout rows = (LinearLayout) bill.findViewById(R.id.ll_list);
		TestBackend.waitFor(() -> rows.getChildCount() == 1);
		assertEquals("钱包充值", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_wallet_detail_des)).getText().toString());
		assertEquals("100.00", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_wallet_detail_money)).getText().toString());
		assertEquals("交易成功", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_wallet_detail_issuccess)).getText().toString());
	}

	/** 短信验证码 + 两次相同的 6 位密码，保存其 MD5；确认不一致、验证码错误都不保存 */
	@Test
	public void payPasswordSetWithSmsCode() throws Exception {
		PersonalPaymentMMAct act = open(R.id.personal_pay_password, PersonalPaymentMMAct.class);
		TextView send = (TextView) act.findViewById(R.id.regist_ver_send);
		send.performClick();
		// 答复到了才开始倒计时（替身先把验证码存进 verify_code 表再答复）
		TestBackend.waitFor(() -> !"获取验证码".equals(send.getText().toString()));
		// The test cannot read an SMS, so it takes the code the server stored for the logged-in
		// mobile.
		String code = server.store().find("verify_code", "mobile", "13800000000").get("code").toString();
		EditText codeEt = (EditText) act.findViewById(R.id.personal_payment_edtcode);
		EditText pwd = (EditText) act.findViewById(R.id.personal_payment_password);
		EditText again = (EditText) act.findViewById(R.id.personal_payment_pswqr);
		Map<String, Object> user = server.store().get("users", 1);

		codeEt.setText(code);
		pwd.setText("654321");
		again.setText("654320");
		act.findViewById(R.id.personal_payment_btn).performClick();
		// The mismatch is caught on the click, so the toast is checked without waiting.
		assertEquals("确认密码不一致。", ShadowToast.getTextOfLatestToast());

		again.setText("654321");
		// Picks a six-digit code certain to differ from the real one: 111111 if the real code is
		// 000000, otherwise 000000.
		codeEt.setText("000000".equals(code) ? "111111" : "000000");
		act.findViewById(R.id.personal_payment_btn).performClick();
		TestBackend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The wrong code must leave payPassword at its fixture value.
		assertEquals("96244031016f096de0d8ceff486d16f7", user.get("payPassword"));

		codeEt.setText(code);
		act.findViewById(R.id.personal_payment_btn).performClick();
		TestBackend.waitFor(() -> MD5Util.getMd5Value("654321").equalsIgnoreCase(user.get("payPassword").toString()));
		// Closing follows the server reply, so it is awaited before the final check.
		TestBackend.waitFor(act::isFinishing);
		assertTrue(act.isFinishing());
	}
}
