/*
 * A Robolectric test for the forgot-password screen: it requests a code for a registered number
 * and reads the code the server stored. It then resets the password and expects a return to the
 * login screen. The controller is kept in a field so tearDown can take the screen through pause,
 * stop and destroy, and wait for the countdown to end before stopping the server.
 */
package com.syroto.yihome.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.solbelor.util.manager.ActManager;
import com.syroto.yihome.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import yihome.backend.BackendServer;
import yihome.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class LoginForgetActTest {
	private BackendServer server;
	/**
	 * Created by the test rather than setUp, and used by tearDown, which needs it set.
	 */
	private ActivityController<LoginForgetAct> controller;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start("src/test/resources/start.json");
		// Finishes activities left in the app's activity manager by earlier tests before this
		// screen starts.
		ActManager.getAppManager().finishAllActivity();
	}

	@After
	public void tearDown() throws Exception {
		// 离开找回密码页：验证码倒计时的线程停下，它最后一条消息把按钮恢复为“获取验证码”
		controller.pause().stop().destroy();
		TextView send = (TextView) controller.get().findViewById(R.id.regist_ver_send);
		TestBackend.waitFor(() -> !send.getText().toString().startsWith("重新获取"));
		TestBackend.stop(server);
	}

	@Test
	public void codeThenResetPasswordChangesItAndReturnsToLogin() throws Exception {
		controller = Robolectric.buildActivity(LoginForgetAct.class).setup();
		LoginForgetAct act = controller.get();
		((EditText) act.findViewById(R.id.regist_username)).setText("13800000000");
		act.findViewById(R.id.regist_ver_send).performClick();
		// 等页面收到答复（替身先把验证码存进 verify_code 表再答复），它的提示不会晚于重置的提示
		TestBackend.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		String code = Store.str(server.store().find("verify_code", "mobile", "13800000000").get("code"));

		((EditText) act.findViewById(R.id.regist_ver)).setText(code);
		((EditText) act.findViewById(R.id.regist_password)).setText("abcdef");
		((EditText) act.findViewById(R.id.regist_password_sure)).setText("abcdef");
		act.findViewById(R.id.regist_sure).performClick();
		Intent[] next = new Intent[1];
		// The one-slot array lets the lambda hand back the Intent it found; getNextStartedActivity
		// removes it, so it has to be kept the first time it is seen.
		TestBackend.waitFor(() -> (next[0] = shadowOf(act).getNextStartedActivity()) != null);
		assertEquals(LoginAct.class.getName(), next[0].getComponent().getClassName());
		assertTrue(act.isFinishing());
		Map<String, Object> user = server.store().find("users", "username", "13800000000");
		// The server keeps the password in an encoded form; this is the exact stored string
		// expected for "abcdef".
		assertEquals("e8d034891255c3290cfb2a369f7cf5a2", user.get("password"));
		// The success toast comes after the code toast, so it is now the latest.
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
	}
}
