package com.syroto.yihome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.syroto.yihome.activity.main.WelcomeAct;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import yihome.backend.BackendServer;

/**
 * 程序的启动：在本机启动后台替身（stubs/server 的种子数据），再在 Robolectric 中启动 WelcomeAct，
 * 并打印到达的每个界面。参数：数据文件 端口 运行秒数
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	static int seconds = 40;

	public static void main(String[] args) throws Exception {
		BackendServer server = BackendServer.start(args.length > 0 ? args[0] : "stubs/server/seed.json",
				args.length > 1 ? Integer.parseInt(args[1]) : 8088);
		seconds = args.length > 2 ? Integer.parseInt(args[2]) : seconds;
		System.setProperty("yihome.server", server.base());
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		System.out.println("[start] backend stand-in at " + server.base());
		int failures = JUnitCore.runClasses(AppStart.class).getFailureCount();
		server.stop();
		System.exit(failures);
	}

	@Test
	public void run() throws Exception {
		Activity current = Robolectric.buildActivity(WelcomeAct.class).setup().get();
		System.out.println("[start] screen: " + current.getClass().getSimpleName());
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				current = Robolectric.buildActivity(cls, next).setup().get();
				System.out.println("[start] screen: " + current.getClass().getSimpleName());
			}
		}
	}
}
