/*
 * Tests the settings screen PersonalSetUpAct and what it opens: password change, feedback, the
 * about page and logout. setUp starts the backend with the personal fixture, logs in and builds
 * the settings screen. open() clicks an entry, asserts which activity it asked for and builds that
 * activity from the recorded intent. Results are checked in the server store, the latest toast,
 * the loaded URL or the saved login state. The logout test starts its own MainAct so it can check
 * the tab MainAct shows afterwards.
 */
package com.syroto.yihome.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.cn.yitongbaitong.activity.R;
import com.solbelor.encrypt.MD5Util;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.main.MainAct;
import com.syroto.yihome.global.AppCom;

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

/** 设置：修改密码、意见反馈、关于我们、退出登录 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private BackendServer server;
	/**
	 * Built in setUp and used by open(); the logout test uses its own local screen started from
	 * MainAct instead.
	 */
	private PersonalSetUpAct setup;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start("src/test/resources/personal.json");
		TestBackend.login(RuntimeEnvironment.getApplication(), "13800000000", "123456");
		setup = Robolectric.buildActivity(PersonalSetUpAct.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		TestBackend.stop(server);
	}

	/**
	 * Fails at once if the click opens a different screen, so later steps never run against the
	 * wrong activity.
	 */
	private <T extends Activity> T open(int entry, Class<T> screen) {
		setup.findViewById(entry).performClick();
		Intent intent = shadowOf(setup).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** 旧密码错误被拒；正确时保存新密码的 MD5 */
	@Test
	public void changePasswordChecksOldOne() throws Exception {
		PersonalPasswordAct act = open(R.id.personal_setup_modify, PersonalPasswordAct.class);
		// The map is read again after the clicks, so it must reflect the password the server saves
		// later.
		Map<String, Object> user = server.store().get("users", 1);
		((EditText) act.findViewById(R.id.personal_pw_jmm)).setText("000000");
		((EditText) act.findViewById(R.id.personal_pw_xmm)).setText("abc123");
		((EditText) act.findViewById(R.id.personal_pw_qrxmm)).setText("abc123");
		act.findViewById(R.id.personal_pw_btn).performClick();
		// The refusal comes after a server round trip, so the test waits for the toast instead of
		// reading it at once.
		TestBackend.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) act.findViewById(R.id.personal_pw_jmm)).setText("123456");
		act.findViewById(R.id.personal_pw_btn).performClick();
		// Compares case-insensitively because the stored MD5 hex may differ in letter case from
		// MD5Util's.
		TestBackend.waitFor(() -> MD5Util.getMd5Value("abc123").equalsIgnoreCase(user.get("password").toString()));
	}

	@Test
	public void feedbackIsStored() throws Exception {
		PersonalFeedbackAct act = open(R.id.personal_setup_opinion, PersonalFeedbackAct.class);
		// The stored row below records like as "2" and share as "0" after this choice.
		act.findViewById(R.id.personal_fb_bxh).performClick();
		((EditText) act.findViewById(R.id.personal_fb_nr)).setText("希望增加夜间模式");
		((EditText) act.findViewById(R.id.personal_fb_phone)).setText("13800000000");
		act.findViewById(R.id.personal_fb_btn).performClick();
		// Waits for the first feedback row, then checks its fields.
		TestBackend.waitFor(() -> !server.store().table("feedback").isEmpty());
		Map<String, Object> fb = server.store().table("feedback").get(0);
		assertEquals("2", fb.get("like"));
		assertEquals("0", fb.get("share"));
		assertEquals("希望增加夜间模式", fb.get("content"));
	}

	@Test
	public void aboutShowsPageWithVersion() throws Exception {
		PersonalAboutAct act = open(R.id.personal_setup_about, PersonalAboutAct.class);
		String url = shadowOf((WebView) act.findViewById(R.id.personal_about_web)).getLastLoadedUrl();
		assertTrue(url, url.contains("/guantong/guantong_about_us.jsp?version="));
	}

	/** 退出登录：清掉保存的用户和会话，“我的”标签回到首页 */
	@Test
	public void logoutClearsUserAndLeavesMeTab() throws Exception {
		// Keeps the controller, not just the activity, so MainAct can be paused while settings is
		// on top and resumed afterwards.
		ActivityController<MainAct> main = Robolectric.buildActivity(MainAct.class).setup();
		((RadioButton) main.get().findViewById(R.id.tabrb4)).setChecked(true);
		// The settings entry belongs to the fifth tab's view, which may not exist until that tab
		// has loaded.
		TestBackend.waitFor(() -> main.get().findViewById(R.id.personal_setup) != null);
		main.get().findViewById(R.id.personal_setup).performClick();
		main.pause();
		PersonalSetUpAct setup = Robolectric.buildActivity(PersonalSetUpAct.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
		setup.findViewById(R.id.personal_setup_cancellation).performClick();
		TestBackend.waitFor(() -> !AppCom.isLogin(setup));
		// Logout sets the server's token for the user to an empty string.
		assertEquals("", server.store().get("users", 1).get("loginToken"));
		assertTrue(setup.isFinishing());
		main.resume();
		// On resume after logout MainAct must switch back to the first tab.
		assertTrue(((RadioButton) main.get().findViewById(R.id.tabrb0)).isChecked());
		assertFalse(((RadioButton) main.get().findViewById(R.id.tabrb4)).isChecked());
	}
}
