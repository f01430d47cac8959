package com.syroto.yihome.activity.openclose;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;

import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.core.bluetooth.BluetoothScan;
import com.dalretec.miaodou.sdk.core.bluetooth.MDBluetoothManager;
import com.syroto.yihome.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import yihome.backend.BackendServer;

/** 开门测试的共同准备：后台替身（door.json）、已登录、蓝牙已打开，钥匙 SDK 的单例重新开始 */
public abstract class DoorTest {
	/**
	 * Started before login so each test gets its own store loaded from door.json; stopDoor stops
	 * it last.
	 */
	protected BackendServer server;
	protected Application app;

	@Before
	public void startDoor() throws Exception {
		// 钥匙 SDK 的单例带着上一个测试的 Application，重新开始
		ReflectionHelpers.setStaticField(MDBluetoothManager.class, "instance", null);
		ReflectionHelpers.setStaticField(BluetoothScan.class, "instance", null);
		ReflectionHelpers.setStaticField(MiaodouKeyAgent.class, "sManager", null);
		ReflectionHelpers.setStaticField(MiaodouKeyAgent.class, "sContext", null);
		// This static flag also outlives a test in the same JVM, so it is reset with the
		// singletons above.
		BluetoothScan.bleScan = false;
		server = TestBackend.start("src/test/resources/door.json");
		app = RuntimeEnvironment.getApplication();
		TestBackend.login(app, "13800000000", "123456");
		// The screens use the Bluetooth scan and connect runtime permissions, so they are granted
		// up front.
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		// The adapter reports itself on, so the key screens find Bluetooth already enabled.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Any media source gets a 100 ms duration and 0 ms preparation delay; without a provider,
		// the shadow player rejects data sources it doesn't know.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	/** 已显示的、含该视图的对话框，没有时为 null */
	protected static Dialog shownDialogWith(int id) {
		// Lists every dialog shown in this test, dismissed ones included. The first one holding
		// the view wins.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(id) != null) {
				return d;
			}
		}
		return null;
	}

	@After
	public void stopDoor() throws Exception {
		// 没找到门锁的扫描还在计时：停下，免得它的结果落到下一个测试
		ReflectionHelpers.setField(BluetoothScan.getInstance(app), "thread_exit", true);
		// This static flag is cleared too, so the next test's agent does not start out believing a
		// scan is running.
		ReflectionHelpers.setStaticField(MiaodouKeyAgent.class, "scanning", false);
		TestBackend.stop(server);
	}
}
