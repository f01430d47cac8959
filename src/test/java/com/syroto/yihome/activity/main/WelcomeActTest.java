package com.syroto.yihome.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ProgressBar;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import yihome.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActTest {
	private BackendServer server;
	private Map<String, Object> version;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start("src/test/resources/start.json");
		ActManager.getAppManager().finishAllActivity();
		version = server.store().table("version").get(0);
	}

	@After
	public void tearDown() throws Exception {
		YHConstant.isLogin = false;
		TestBackend.stop(server);
	}

	/** 记住密码（ISZD=Y）时保存的用户名和密码，供自动登录 */
	private static void saveCredentials(String username, String password, String remember) {
		RuntimeEnvironment.getApplication().getSharedPreferences("login_isZD_save", 0).edit().putString("ISZD", remember).commit();
		SharedPreferencesUtil.saveSharedPreferences(RuntimeEnvironment.getApplication(), "logindata", "username", username);
		SharedPreferencesUtil.saveSharedPreferences(RuntimeEnvironment.getApplication(), "logindata", "password", password);
	}

	/** 启动页，等它打开下一个界面 */
	private static Intent nextScreen(WelcomeAct act) throws Exception {
		Intent[] next = new Intent[1];
		TestBackend.waitFor(() -> (next[0] = shadowOf(act).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void noNewerVersionLogsInWithSavedCredentialsThenMain() throws Exception {
		saveCredentials("13800000000", "123456", "Y");
		WelcomeAct act = Robolectric.buildActivity(WelcomeAct.class).setup().get();
		assertEquals(MainAct.class.getName(), nextScreen(act).getComponent().getClassName());
		assertTrue(YHConstant.isLogin);
		assertEquals("张三", AppCom.getUserData(act).getNickname());
		assertTrue(act.isFinishing());
	}

	@Test
	public void passwordNotRememberedIsClearedAndNoAutoLogin() throws Exception {
		saveCredentials("13800000000", "123456", "N");
		WelcomeAct act = Robolectric.buildActivity(WelcomeAct.class).setup().get();
		assertEquals(MainAct.class.getName(), nextScreen(act).getComponent().getClassName());
		assertFalse(YHConstant.isLogin);
		assertEquals("", SharedPreferencesUtil.readUserName(act, "logindata", "password"));
	}

	@Test
	public void versionRefusedOrNoNetworkOpensMainWithoutLogin() throws Exception {
		saveCredentials("13800000000", "123456", "Y");
		server.store().table("version").clear();
		WelcomeAct refused = Robolectric.buildActivity(WelcomeAct.class).setup().get();
		assertEquals(MainAct.class.getName(), nextScreen(refused).getComponent().getClassName());
		assertEquals("尊敬的用户，当前网络不给力，请检查您的网络是否可用", ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setDefaultNetworkActive(false);
		WelcomeAct act = Robolectric.buildActivity(WelcomeAct.class).setup().get();
		assertEquals(MainAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertFalse(YHConstant.isLogin);
	}

	@Test
	public void upgradeDialogCancelClosesAppWhenForcedElseLogsIn() throws Exception {
		version.put("versionNum", "3.0");
		version.put("minVersionNum", "2.5");
		version.put("isShowTip", "1");
		WelcomeAct forced = Robolectric.buildActivity(WelcomeAct.class).setup().get();
		TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog first = ShadowDialog.getLatestDialog();
		first.findViewById(R.id.img_cancl).performClick();
		assertTrue(forced.isFinishing());
		assertNull(shadowOf(forced).getNextStartedActivity());

		version.put("minVersionNum", "1.0");
		saveCredentials("13800000000", "123456", "Y");
		WelcomeAct optional = Robolectric.buildActivity(WelcomeAct.class).setup().get();
		TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != first);
		ShadowDialog.getLatestDialog().findViewById(R.id.img_cancl).performClick();
		assertEquals(MainAct.class.getName(), nextScreen(optional).getComponent().getClassName());
		assertTrue(YHConstant.isLogin);
	}

	@Test
	public void upgradeDownloadsPackageWithProgressAndRefusesForeignSignature() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		version.put("versionNum", "3.0");
		version.put("downloadUrl", server.saveFile("yihome.apk", new byte[20000]));
		WelcomeAct act = Robolectric.buildActivity(WelcomeAct.class).setup().get();
		TestBackend.waitFor(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		ProgressBar progress = dialog.findViewById(R.id.progress);
		assertEquals(100, progress.getProgress());
		String message = ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
		assertTrue(message, message.contains("示例家园/1-yihome.apk"));
		assertFalse(dialog.isShowing());
		assertEquals(MainAct.class.getName(), nextScreen(act).getComponent().getClassName());
	}
}
