package com.syroto.yihome.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.solbelor.util.SharedPreferencesUtil;
import com.solbelor.util.manager.ActManager;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.global.YHConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import yihome.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start("src/test/resources/start.json");
		// Clears the app-wide activity stack so screens left from an earlier test cannot react
		// here.
		ActManager.getAppManager().finishAllActivity();
	}

	@After
	public void tearDown() throws Exception {
		// isLogin is static. Resetting it keeps a successful login from carrying into later tests.
		YHConstant.isLogin = false;
		TestBackend.stop(server);
	}

	/** MainAct 的“我的”页未登录时打开登录页（startAct(LoginAct.class, 10000)） */
	private static LoginAct open() {
		return Robolectric.buildActivity(LoginAct.class, new Intent(RuntimeEnvironment.getApplication(), LoginAct.class))
				.setup().get();
	}

	private static void login(LoginAct act, String username, String password) {
		((EditText) act.findViewById(R.id.login_username)).setText(username);
		((EditText) act.findViewById(R.id.login_password)).setText(password);
		act.findViewById(R.id.login_sure).performClick();
	}

	@Test
	public void loginSavesUserAndHistoryThenOpensMain() throws Exception {
		LoginAct act = open();
		((CheckBox) act.findViewById(R.id.cb_savepwd)).setChecked(false);
		login(act, "13800000000", "123456");
		Intent[] next = new Intent[1];
		// The array lets the lambda hand out the intent it polled, since captured locals must be
		// effectively final.
		TestBackend.waitFor(() -> (next[0] = shadowOf(act).getNextStartedActivity()) != null);
		assertEquals(MainAct.class.getName(), next[0].getComponent().getClassName());
		assertTrue(act.isFinishing());
		assertTrue(YHConstant.isLogin);
		assertEquals("张三", AppCom.getUserData(act).getNickname());
		assertEquals("123456", SharedPreferencesUtil.readUserName(act, "logindata", "password"));
		assertEquals("N", act.getSharedPreferences("login_isZD_save", 0).getString("ISZD", ""));

		// 再次打开登录页：下拉的历史记录里有该用户，点它填入用户名
		LoginAct again = open();
		((EditText) again.findViewById(R.id.login_username)).setText("");
		again.findViewById(R.id.login_xlimg).performClick();
		ListView history = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.dialog_login_list);
		// Only one login has happened, so the history holds one entry.
		assertEquals(1, history.getAdapter().getCount());
		TextView item = history.getAdapter().getView(0, null, history).findViewById(R.id.item_login_username);
		assertEquals("13800000000", item.getText().toString());
		item.performClick();
		assertEquals("13800000000", ((EditText) again.findViewById(R.id.login_username)).getText().toString());
	}

	@Test
	public void wrongOrMissingPasswordIsRefused() throws Exception {
		LoginAct act = open();
		// An empty password is refused before any request, so the toast is checked without
		// waiting.
		login(act, "13800000000", "");
		assertEquals("请输入您的密码", ShadowToast.getTextOfLatestToast());
		login(act, "13800000000", "654321");
		TestBackend.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(act).getNextStartedActivity());
		assertFalse(YHConstant.isLogin);
	}

	@Test
	public void linksOpenForgetPasswordAndRegisterWhichRefillsTheFields() {
		LoginAct act = open();
		act.findViewById(R.id.forgetpwd).performClick();
		assertEquals(LoginForgetAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		act.findViewById(R.id.regist_sure).performClick();
		ShadowActivity.IntentForResult regist = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(RegistAct.class.getName(), regist.intent.getComponent().getClassName());

		// 注册成功后保存了用户名和密码，回到登录页时填入
		SharedPreferencesUtil.saveSharedPreferences(act, "logindata", "username", "13700000000");
		SharedPreferencesUtil.saveSharedPreferences(act, "logindata", "password", "abcdef");
		// RESULT_OK from registration makes the login page re-read logindata, which is why the
		// values are saved first.
		shadowOf(act).receiveResult(regist.intent, Activity.RESULT_OK, null);
		assertEquals("13700000000", ((EditText) act.findViewById(R.id.login_username)).getText().toString());
		assertEquals("abcdef", ((EditText) act.findViewById(R.id.login_password)).getText().toString());
	}
}
