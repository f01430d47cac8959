/*
 * Tests behaviour shared by BaseActivity, using LoginForgetAct as a concrete screen: forced logout
 * when the account logs in elsewhere, the title bar's back text, the payment-password check and
 * wallet payment. setUp starts the backend with start.json, finishes every activity ActManager
 * still tracks and builds a fresh screen. Each test logs in itself because the tests need
 * different accounts. The callbacks given to postIsHavePwd and qianbaoPay all append to one list,
 * so its size shows how many answers have come back.
 */
package com.syroto.yihome.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.solbelor.encrypt.MD5Util;
import com.solbelor.util.manager.ActManager;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.main.LoginAct;
import com.syroto.yihome.activity.main.LoginForgetAct;
import com.syroto.yihome.activity.personal.PersonalPaymentMMAct;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.global.YHConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import yihome.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
	private BackendServer server;
	private BaseActivity act;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start("src/test/resources/start.json");
		// Clears activities left from earlier tests before the new screen is built.
		ActManager.getAppManager().finishAllActivity();
		act = Robolectric.buildActivity(LoginForgetAct.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		TestBackend.stop(server);
	}

	@Test
	public void loginOnAnotherDeviceForcesThisOneOffline() throws Exception {
		TestBackend.login(act, "13800000000", "123456");
		// 同一账号在另一台设备登录
		HttpURLConnection other = (HttpURLConnection) new URL(server.base() + "/guantong/user/login.htm").openConnection();
		other.setDoOutput(true);
		try (OutputStream out = other.getOutputStream()) {
			out.write(("username=13800000000&deviceNum=other&password=" + MD5Util.getMd5Value("123456")).getBytes(StandardCharsets.UTF_8));
		}
		// Confirms the second login went through before the app checks its own session.
		assertEquals(200, other.getResponseCode());

		// Asks the server whether this session is still valid; the stale one must end in the
		// offline dialog.
		act.postIsLogin();
		TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的账号已在其他设备登录，您已被强制下线",
				((TextView) dialog.findViewById(R.id.tv_force_offline_msg)).getText().toString());
		// The local token is cleared, and the first broadcast recorded carries LOGONSUCCESS.
		assertNull(AppCom.getUserData(act).getLoginToken());
		assertEquals(YHConstant.LOGONSUCCESS, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

		// The dialog's login button finishes this screen and opens LoginAct.
		dialog.findViewById(R.id.tv_dlg_offline_login).performClick();
		assertTrue(act.isFinishing());
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
	}

	/** 标题栏的返回：图旁边的字也能点，同样关闭界面 */
	@Test
	public void titleBarBackWordClosesTheScreen() {
		// Child 1 of the title bar is the back word beside the back image.
		TextView back = (TextView) act.getTitleBar().getChildAt(1);
		assertEquals("返回", back.getText().toString());
		back.performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void payPasswordCheckAndWalletPay() throws Exception {
		final List<Boolean> answers = new ArrayList<Boolean>();
		TestBackend.login(act, "13900000000", "123456");
		// This account has no payment password: the app toasts, opens PersonalPaymentMMAct and
		// never calls back, so answers stays empty.
		act.postIsHavePwd(act.mapParamNo, answers::add);
		TestBackend.waitFor(() -> "请先设置支付密码".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(PersonalPaymentMMAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(answers.isEmpty());

		TestBackend.login(act, "13800000000", "123456");
		// The other account has one, so the callback answers true once.
		act.postIsHavePwd(act.mapParamNo, answers::add);
		TestBackend.waitFor(() -> answers.size() == 1);
		assertTrue(answers.get(0));

		ConcurrentHashMap<String, String> pay = new ConcurrentHashMap<String, String>();
		pay.put("businessType", "2");
		pay.put("amount", "30.00");
		pay.put("payPassword", MD5Util.getMd5Value("111111"));
		// A wrong password answers false with a toast, making the list two long.
		act.qianbaoPay(pay, answers::add);
		TestBackend.waitFor(() -> answers.size() == 2);
		assertFalse(answers.get(1));
		assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());

		pay.put("payPassword", MD5Util.getMd5Value("666666"));
		// The right password pays: the balance drops by 30.00 to 70.00, and a wallet_detail row of
		// -30.00 is written.
		act.qianbaoPay(pay, answers::add);
		TestBackend.waitFor(() -> answers.size() == 3);
		assertTrue(answers.get(2));
		assertEquals("70.00", server.store().find("users", "username", "13800000000").get("balance"));
		assertEquals("-30.00", server.store().find("wallet_detail", "userId", 1L).get("money"));
	}
}
