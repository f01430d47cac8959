/*
 * Tests the app's HTTP path end to end. Form parameters go through
 * YHHttpFrameExtend.okHttpPostAsyn to the test backend, a YHResultCallback gets the answer, and
 * YHResponse.getResult parses the JSON into model classes and shows toasts for failure codes. post
 * turns the asynchronous call into a blocking one by waiting until a callback has stored a result.
 * login builds the login form on top of post. Because each login changes the server-side session,
 * the order of login and later calls within a test matters.
 */
package com.syroto.yihome.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.solbelor.encrypt.MD5Util;
import com.squareup.okhttp.Request;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.index.merchant.http.moble.IsHavePwdInfo;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.http.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ConcurrentHashMap;

import yihome.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
	/**
	 * A new backend for every test, stopped in tearDown.
	 */
	private BackendServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		TestBackend.stop(server);
	}

	/** 发出表单 POST，等回调在主线程收到答复 */
	private String post(String url, ConcurrentHashMap<String, String> map) throws Exception {
		// One-element arrays let the anonymous callback write results that this method can read
		// after waiting.
		final String[] answer = new String[1];
		final boolean[] onMain = new boolean[1];
		YHHttpFrameExtend.okHttpPostAsyn(context, url, map, new YHResultCallback<String>(context) {
			@Override
			public void onBefore(Request request) {
			}

			@Override
			public void onResponse(String response) {
				// Records whether the answer came on the main thread, which the assertion after
				// waitFor needs.
				onMain[0] = Looper.myLooper() == Looper.getMainLooper();
				answer[0] = response;
			}

			@Override
			public void onError(Request request, Exception e) {
				// The "error" marker also ends the wait below, so a failed request does not block
				// forever.
				answer[0] = "error";
			}
		});
		TestBackend.waitFor(() -> answer[0] != null);
		// Passes when the answer arrived on the main thread; on error the thread is not checked.
		assertTrue(onMain[0] || "error".equals(answer[0]));
		return answer[0];
	}

	private String login(String username, String password) throws Exception {
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		map.put("username", username);
		// The backend gets MD5Util's digest of the password, never the plain text.
		map.put("password", MD5Util.getMd5Value(password));
		map.put("deviceNum", "test");
		return post("https://service.example/guantong/user/login.htm", map);
	}

	@Test
	public void formPostReachesBackendAndAnswersOnMainThread() throws Exception {
		UserInfo user = YHResponse.getResult(context, login("13800000000", "123456"), UserInfo.class);
		assertTrue(user.isSuccess());
		assertEquals("张三", user.getNickname());
		assertEquals("阳光花园", user.getUsingGardenName());

		// A wrong password still gets a parsable answer; BaseInfo is enough because only success
		// is checked.
		BaseInfo wrong = YHResponse.getResult(context, login("13800000000", "654321"), BaseInfo.class);
		assertFalse(wrong.isSuccess());
	}

	@Test
	public void sessionNamesTheUserOnCallsWithoutUserId() throws Exception {
		ConcurrentHashMap<String, String> mapParamNo = new ConcurrentHashMap<String, String>();
		// The map carries no user id, so the server can only tell whose account is meant from the
		// session left by the last login.
		mapParamNo.put("mapParamNo", "mapParamNo");
		String url = "https://yhserver.example/guantong/user/is_has_pay_password.htm";

		login("13900000000", "123456");
		IsHavePwdInfo none = YHResponse.getResult(context, post(url, mapParamNo), IsHavePwdInfo.class);
		assertFalse(none.getData().isHasPayPassword());

		// Logging in again replaces the session: the same request now answers for 13800000000,
		// which has a pay password, while 13900000000 did not.
		login("13800000000", "123456");
		IsHavePwdInfo has = YHResponse.getResult(context, post(url, mapParamNo), IsHavePwdInfo.class);
		assertTrue(has.getData().isHasPayPassword());
	}

	@Test
	public void responseShowsLoginAndBusyMessages() throws Exception {
		// Code 403 with no msg falls back to the default "please log in" toast and counts as not
		// successful.
		BaseInfo out = YHResponse.getResult(context, "{\"code\":\"403\"}", BaseInfo.class);
		assertEquals("请先登录系统", ShadowToast.getTextOfLatestToast());
		assertFalse(out.isSuccess());

		// An empty msg is treated like a missing one: code 500 gives the default "server busy"
		// text.
		YHResponse.getResult(context, "{\"code\":\"500\",\"msg\":\"\"}", BaseInfo.class);
		assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());

		// A non-empty msg replaces the default text, even for 403.
		YHResponse.getResult(context, "{\"code\":\"403\",\"msg\":\"登录已过期\"}", BaseInfo.class);
		assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());

		BaseInfo ok = YHResponse.getResult(context, "{\"code\":\"200\",\"msg\":\"成功\"}", BaseInfo.class);
		assertTrue(ok.isSuccess());
	}
}
