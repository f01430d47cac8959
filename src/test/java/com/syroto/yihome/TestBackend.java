package com.syroto.yihome;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import yihome.backend.BackendServer;

/** 测试用：在空闲端口启动后台替身（测试自己的数据），并把应用指向它 */
public final class TestBackend {
	private TestBackend() {
	}

	public static BackendServer start() throws Exception {
		BackendServer server = BackendServer.start("src/test/resources/backend.json", 0);
		System.setProperty("yihome.server", server.base());
		return server;
	}

	/** 运行主线程消息循环，直到条件成立（最多 10 秒） */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("no answer within 10 s");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
