package com.syroto.yihome;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.location.LocationClient;
import com.solbelor.encrypt.MD5Util;
import com.solbelor.util.ObjectSaveUtil;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.global.YHConstant;
import com.syroto.yihome.http.IMOkHttpClientManager;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.UserInfo;

import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import yihome.backend.BackendServer;

/** 测试用：在空闲端口启动后台替身（测试自己的数据），并把应用指向它 */
public final class TestBackend {
	private TestBackend() {
	}

	public static BackendServer start() throws Exception {
		return start("src/test/resources/backend.json");
	}

	/** 启动替身，并清掉上一个测试留下的全局状态 */
	public static BackendServer start(String dataFile) throws Exception {
		BackendServer server = BackendServer.start(dataFile, 0);
		// 钥匙 SDK 是插桩的包，读 Robolectric 的时钟（从 1970 年起）：拨到今天，钥匙的有效期才作数
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		System.setProperty("yihome.server", server.base());
		YHConstant.isLogin = false;
		stopOfflineCheck();
		YHAppConfig.hashMap.clear();
		YHAppConfig.shopDishMap.clear();
		// 定位替身记着已启动的客户端：上一个测试的界面没停下的，设定位置时也会收到，并去查询
		ReflectionHelpers.<List<?>>getStaticField(LocationClient.class, "STARTED").clear();
		return server;
	}

	/** 运行主线程消息循环，直到条件成立（最多 10 秒） */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			// fail throws AssertionError, which ends the loop; the deadline is checked only
			// between polls.
			if (System.currentTimeMillis() > end) {
				fail("no answer within 10 s");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** 应用的 HTTP 层发出的请求都已答复，回调也都在主线程运行完（回调里再发的请求也算） */
	public static void settle() throws InterruptedException {
		// Reads IMOkHttpClientManager's static client by reflection to watch its dispatcher.
		Dispatcher d = ReflectionHelpers.<OkHttpClient>getStaticField(IMOkHttpClientManager.class, "client").getDispatcher();
		// A callback that sends another request raises the running or queued count again, so the
		// wait lasts until that answer is handled too.
		waitFor(() -> d.getRunningCallCount() + d.getQueuedCallCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** 测试结束：停下下线检查，等发出的请求都答复完（免得回调落到下一个测试的主线程），再停替身 */
	public static void stop(BackendServer server) throws InterruptedException {
		stopOfflineCheck();
		// Settling before the stop lets pending requests get answers instead of connection errors.
		settle();
		server.stop();
	}

	/** BaseActivity 的下线检查线程是静态的，会带着这个测试的令牌继续轮询 */
	private static void stopOfflineCheck() throws InterruptedException {
		Thread check = YHConstant.forceOfflinethread;
		if (check != null) {
			check.interrupt();
			// join has no time limit, so the check thread has to end on interrupt for this to
			// return.
			check.join();
			// Cleared so that a later call does not interrupt and join the finished thread again.
			YHConstant.forceOfflinethread = null;
		}
	}

	/** 像 LoginAct 一样经应用的 HTTP 层登录（会话 cookie），并保存用户 */
	public static UserInfo login(final Context context, String username, String password) throws Exception {
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		map.put("username", username);
		// The password is sent as its MD5 value, not in plain text.
		map.put("password", MD5Util.getMd5Value(password));
		map.put("deviceNum", "test");
		// A one-element array lets the anonymous callback hand back its result, since captured
		// locals must be effectively final.
		final UserInfo[] user = new UserInfo[1];
		YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/guantong/user/login.htm", map,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
					}

					@Override
					public void onResponse(String response) {
						try {
							user[0] = YHResponse.getResult(context, response, UserInfo.class);
						} catch (Exception e) {
							// Parse failures and HTTP errors both store an empty UserInfo, so
							// waitFor still ends and the isSuccess assertion reports the failure.
							user[0] = new UserInfo();
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						user[0] = new UserInfo();
					}
				});
		waitFor(() -> user[0] != null);
		assertTrue("login " + username, user[0].isSuccess());
		ObjectSaveUtil.saveObject(context, user[0]);
		return user[0];
	}
}
