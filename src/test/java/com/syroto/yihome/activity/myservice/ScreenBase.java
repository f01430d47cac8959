package com.syroto.yihome.activity.myservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.syroto.yihome.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import yihome.backend.BackendServer;

/** 便民服务各测试共用：替身用 services.json，张三（有房屋、支付密码 666666）已登录 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenBase {
	protected BackendServer server;
	protected Context app;

	@Before
	public void startBackend() throws Exception {
		server = TestBackend.start("src/test/resources/services.json");
		app = RuntimeEnvironment.getApplication();
		TestBackend.login(app, "13800000000", "123456");
	}

	@After
	public void stopBackend() throws Exception {
		TestBackend.stop(server);
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(app, cls));
	}

	/** from 启动的下一个界面的 Intent（等它启动） */
	protected static Intent started(Activity from) throws Exception {
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** 打开 from 启动的下一个界面 */
	protected static Activity next(Activity from) throws Exception {
		Intent intent = started(from);
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** 相册里的一张 600×400 的照片 */
	protected static Uri photo() throws Exception {
		File f = File.createTempFile("photo", ".jpg");
		f.deleteOnExit();
		ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return Uri.fromFile(f);
	}

	/** 在 from 打开的相册里选中 photo */
	protected static void pick(Activity from, Uri photo) throws Exception {
		Intent request = started(from);
		assertEquals(Intent.ACTION_PICK, request.getAction());
		shadowOf(from).receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo));
	}

	protected static void await(BooleanSupplier done) throws InterruptedException {
		TestBackend.waitFor(done);
	}

	/** 像用户一样点宫格或列表的第 position 项 */
	protected static void tap(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@SuppressWarnings("unchecked")
	protected static <V extends View> V view(Activity a, int id) {
		return (V) a.findViewById(id);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected List<Map<String, Object>> table(String name) {
		return server.store().table(name);
	}
}
