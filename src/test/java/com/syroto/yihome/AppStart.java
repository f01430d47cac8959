package com.syroto.yihome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.syroto.yihome.activity.main.WelcomeAct;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import yihome.backend.BackendServer;

/**
 * 程序的启动：在本机启动后台替身（stubs/server 的种子数据），再在 Robolectric 中启动 WelcomeAct，
 * 并打印到达的每个界面。系统属性 start.data（数据文件）、start.port（端口）、start.seconds（运行秒数）；运行完结束进程
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	public static void main(String[] args) throws Exception {
		BackendServer server = BackendServer.start(System.getProperty("start.data", "stubs/server/seed.json"),
				Integer.parseInt(System.getProperty("start.port", "8088")));
		System.setProperty("yihome.server", server.base());
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		System.out.println("[start] backend stand-in at " + server.base());
		// Runs the run test below; failures come back in the Result instead of being thrown.
		Result result = JUnitCore.runClasses(AppStart.class);
		for (Failure f : result.getFailures()) {
			System.out.println("[start] stopped: " + f.getTrace());
		}
		server.stop();
		// Robolectric 的主线程、离线检查线程和图片加载的线程池不会自己结束：运行完即结束进程，通过为 0，失败为 1
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// 钥匙 SDK 是插桩的包，读 Robolectric 的时钟（从 1970 年起）：拨到今天，钥匙的有效期才作数
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		Activity current = Robolectric.buildActivity(WelcomeAct.class).setup().get();
		System.out.println("[start] screen: " + current.getClass().getSimpleName());
		// Real wall-clock deadline: the default 40 gives end = now + 40000 ms.
		long end = System.currentTimeMillis() + Integer.parseInt(System.getProperty("start.seconds", "40")) * 1000L;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(50);
			// The 50 ms sleep gives network threads time to answer; idle then runs what they
			// posted to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(current).getNextStartedActivity();
			// Intents without an explicit component are ignored.
			if (next != null && next.getComponent() != null) {
				// asSubclass throws ClassCastException if the named class is not an Activity,
				// which fails the run and makes main exit with 1.
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				current = Robolectric.buildActivity(cls, next).setup().get();
				System.out.println("[start] screen: " + current.getClass().getSimpleName());
			}
		}
	}
}
