/*
 * Robolectric tests of the door-opening screen. They cover loading the key list into a pager,
 * opening a lock near the phone (the DoorLock helper), expired keys, shaking at a chosen
 * sensitivity, the coupon and ad dialogs after opening, offline openings kept in a local SQLite
 * table, and the QR tab. Most tests first wait for the pager adapter, because the key list arrives
 * asynchronously and the key tiles exist only after it. A door test taps a tile, makes the lock
 * appear and answer, and then asserts on door_log rows, toasts and dialogs. The backend store is
 * what each test checks against to see what the app sent.
 */
package com.syroto.yihome.activity.openclose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainShopAct;
import com.syroto.yihome.activity.openclose.activity.KmgmMainAct;
import com.syroto.yihome.activity.openclose.activity.KmgmSetUpAct;
import com.syroto.yihome.activity.openclose.tool.DBOpenHandler;
import com.syroto.yihome.activity.personal.PersonalCouponAct;
import com.syroto.yihome.global.YHAppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import yihome.backend.BackendServer;
import yihome.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class KmgmMainActTest extends DoorTest {

	/**
	 * Each call builds a fresh activity. Some tests call it more than once to reopen the screen
	 * after changing the backend or network state.
	 */
	private KmgmMainAct start() {
		// 首页的开门入口：startAct(KmgmMainAct.class)
		return Robolectric.buildActivity(KmgmMainAct.class, new Intent(app, KmgmMainAct.class)).setup().get();
	}

	@Test
	public void keyListShowsTheKeysOfTheCurrentGarden() throws Exception {
		KmgmMainAct act = start();
		ViewPager pager = (ViewPager) act.findViewById(R.id.viewPager1);
		TestBackend.waitFor(() -> pager.getAdapter() != null);
		// Both keys fit on one pager page. Tiles one and two carry their names, and the third tile
		// is hidden.
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("1栋单元门", ((TextView) pager.findViewById(R.id.tx_1)).getText().toString());
		assertEquals("小区东门", ((TextView) pager.findViewById(R.id.tx_2)).getText().toString());
		assertEquals(View.GONE, pager.findViewById(R.id.ll_3).getVisibility());
	}

	/** 后台繁忙（500）时钥匙列表仍用上次存下的：再打开开门界面，钥匙还在 */
	@Test
	public void aBusyKeyListAnswerKeepsTheSavedKeys() throws Exception {
		// The first opening loads the key list while the route still answers normally. Only after
		// that is the route made to fail.
		TestBackend.waitFor(() -> ((ViewPager) start().findViewById(R.id.viewPager1)).getAdapter() != null);
		// From here on, every request to the key list route throws a 500 error.
		server.route(r -> {
			throw BackendServer.fail("500", "服务器繁忙");
		}, "/gt/sp_door_miaodou_list.flow");
		start();
		TestBackend.settle();
		// The screen is opened again after the failing opening, and this later pager is the one
		// checked. settle() lets pending responses finish before the tile text is read.
		ViewPager pager = (ViewPager) start().findViewById(R.id.viewPager1);
		TestBackend.settle();
		assertEquals("1栋单元门", ((TextView) pager.findViewById(R.id.tx_1)).getText().toString());
	}

	/** 附近的门锁，配的是后台给这把钥匙的数据（door_miaodou 的 f_keyno） */
	private DoorLock lock(String mac, int miaodouId) throws Exception {
		// Reading f_keyno from the store ties the lock to the same key data the app receives in
		// its key list for that door.
		return new DoorLock(mac, server.store().get("door_miaodou", miaodouId).get("f_keyno"));
	}

	/** 打开开门界面，等钥匙列表出来，点一把钥匙（钥匙块 ll_1、ll_2），它的门锁就在附近 */
	private DoorLock tapKeyNearItsLock(int tile, String mac, int miaodouId) throws Exception {
		KmgmMainAct act = start();
		ViewPager pager = (ViewPager) act.findViewById(R.id.viewPager1);
		TestBackend.waitFor(() -> pager.getAdapter() != null);
		DoorLock lock = lock(mac, miaodouId);
		// The tile is tapped before the lock is reported as found. The caller then makes it
		// answer.
		pager.findViewById(tile).performClick();
		lock.found(app);
		return lock;
	}

	@Test
	public void tappingAKeyOpensTheDoorWhenTheLockAnswersOpened() throws Exception {
		DoorLock lock = tapKeyNearItsLock(R.id.ll_2, "00:11:22:33:44:66", 2);
		lock.answer(true);
		// A successful opening writes two category-1 log rows for door 2 and a points row with
		// action APPROACH006. The wait covers both before the toast and the single points row are
		// checked.
		TestBackend.waitFor(() -> server.store().filter("door_log", "miaodouId", "2", "categoid", "1").size() == 2
				&& server.store().find("integral_detail", "userId", "1", "actionKey", "APPROACH006") != null);
		assertEquals("开门成功···", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.store().filter("integral_detail", "userId", "1", "actionKey", "APPROACH006").size());
		// 开门送的优惠券
		TestBackend.waitFor(() -> shownDialogWith(R.id.fkmgm_gg_msg) != null);
	}

	@Test
	public void aLockAnsweringRefusedEndsInTheFailureMessageAndLogsTheDoor() throws Exception {
		KmgmMainAct act = start();
		ViewPager pager = (ViewPager) act.findViewById(R.id.viewPager1);
		TestBackend.waitFor(() -> pager.getAdapter() != null);
		DoorLock lock = lock("00:11:22:33:44:55", 1);
		pager.findViewById(R.id.ll_1).performClick();
		lock.found(app);
		lock.answer(false);
		// A refused answer leaves exactly one category-2 row. Its message, door id and account are
		// checked next.
		TestBackend.waitFor(() -> server.store().filter("door_log", "categoid", "2").size() == 1);
		assertEquals("开门失败", ShadowToast.getTextOfLatestToast());
		Map<String, Object> log = server.store().filter("door_log", "categoid", "2").get(0);
		assertEquals("开门失败", log.get("msg"));
		assertEquals("1", log.get("miaodouId"));
		assertEquals("13800000000", log.get("account"));
		// 失败后开门队列已放行：再开一次，门锁开门
		DoorLock.newSocket();
		pager.findViewById(R.id.ll_1).performClick();
		lock.found(app);
		lock.answer(true);
		TestBackend.waitFor(() -> server.store().filter("door_log", "miaodouId", "1", "categoid", "1").size() == 2);
	}

	/** 有效期到昨天的钥匙：不找门锁，提示“设备无效”，记下这扇门开门失败 */
	@Test
	public void anExpiredKeyIsRefusedWithoutAskingTheLock() throws Exception {
		Map<String, Object> door = server.store().get("door_miaodou", 1);
		// The door's key string is edited in the store before the screen loads. Its expiry stamp
		// becomes yesterday in yyyyMMdd form, so the key the app receives is already out of date.
		String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
		door.put("f_keyno", door.get("f_keyno").toString().replace("20991231", yesterday));
		DoorLock lock = tapKeyNearItsLock(R.id.ll_1, "00:11:22:33:44:55", 1);
		TestBackend.waitFor(() -> server.store().filter("door_log", "categoid", "2").size() == 1);
		assertTrue(ShadowToast.showedToast("设备无效"));
		Map<String, Object> log = server.store().filter("door_log", "categoid", "2").get(0);
		assertEquals("设备无效", log.get("msg"));
		assertEquals("1", log.get("miaodouId"));
		// settle() drains pending work first. asked() being false then means the lock was never
		// contacted, not just not contacted yet.
		TestBackend.settle();
		assertFalse(lock.asked());
	}

	@Test
	public void shakeOpensWithTheSensitivityChosenInSettings() throws Exception {
		// The controller is kept so the screen can be paused, stopped and restarted around the
		// settings screen, as in a real trip to another activity.
		ActivityController<KmgmMainAct> c = Robolectric.buildActivity(KmgmMainAct.class, new Intent(app, KmgmMainAct.class)).setup();
		KmgmMainAct act = c.get();
		ViewPager pager = (ViewPager) act.findViewById(R.id.viewPager1);
		TestBackend.waitFor(() -> pager.getAdapter() != null);
		SensorManager sensors = (SensorManager) act.getSystemService(Context.SENSOR_SERVICE);
		// An accelerometer is added to the shadow sensor manager so that sensor events can be
		// delivered to the screen's listeners.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// 设置：灵敏度选“低”，回到开门界面
		act.findViewById(R.id.fkmgm_yiy_setLMD).performClick();
		ShadowActivity.IntentForResult setUp = shadowOf(act).getNextStartedActivityForResult();
		c.pause().stop();
		// The kmgm_setup_d option is clicked on a separately built settings activity. The door
		// screen picks the choice up after restart().resume().
		Robolectric.buildActivity(KmgmSetUpAct.class, setUp.intent).setup().get().findViewById(R.id.kmgm_setup_d).performClick();
		// The result is RESULT_CANCELED with no data. The new sensitivity therefore reaches the
		// door screen only through the saved setting.
		shadowOf(act).receiveResult(setUp.intent, Activity.RESULT_CANCELED, null);
		c.restart().resume();
		// 轻摇（中灵敏度下会开门）不开门，用力摇才开门
		shake(sensors, accelerometer, 0);
		shake(sensors, accelerometer, 40);
		assertEquals(0, ShadowToast.shownToastCount());
		shake(sensors, accelerometer, -160);
		assertEquals("正在开门中，请稍后···", ShadowToast.getTextOfLatestToast());
		// 扫到钥匙列表里的门锁即开门
		DoorLock lock = lock("00:11:22:33:44:66", 2);
		lock.found(app);
		lock.answer(true);
		TestBackend.waitFor(() -> server.store().filter("door_log", "miaodouId", "2", "categoid", "1").size() == 2);
	}

	private static void shake(SensorManager sensors, Sensor accelerometer, float x) throws InterruptedException {
		// Each reading waits 100 ms first. Afterwards the main looper is idled, so any toast the
		// listener shows is visible before the caller checks.
		Thread.sleep(100);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{x, 0, 9.8f}).build());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void afterOpeningACouponIsGivenAndLeadsToMyCoupons() throws Exception {
		KmgmMainAct act = start();
		ViewPager pager = (ViewPager) act.findViewById(R.id.viewPager1);
		TestBackend.waitFor(() -> pager.getAdapter() != null);
		pager.findViewById(R.id.ll_2).performClick();
		// Tapping the tile alone is enough for the coupon dialog here. The test checks the dialog
		// text and that exactly one matching user_coupon row exists.
		TestBackend.waitFor(() -> shownDialogWith(R.id.fkmgm_gg_msg) != null);
		Dialog dialog = shownDialogWith(R.id.fkmgm_gg_msg);
		assertEquals("恭喜您获得了便利店5元券", ((TextView) dialog.findViewById(R.id.fkmgm_gg_msg)).getText().toString());
		assertEquals(1, server.store().filter("user_coupon", "userId", "1", "DiscountName", "便利店5元券").size());
		dialog.findViewById(R.id.fkmgm_gg_yes).performClick();
		assertEquals(PersonalCouponAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anAdAfterOpeningLeadsToTheAdvertisedShop() throws Exception {
		// The random-coupon table is emptied and given one category-4 ad row whose customParam
		// holds the value 7. That ad is the one the dialog must show.
		server.store().table("door_rand_coupon").clear();
		server.store().insert("door_rand_coupon", Store.row("status", "0", "pic", "ad1.png", "categoId", 4, "customParam", "{\"value\":\"7\"}"));
		KmgmMainAct act = start();
		ViewPager pager = (ViewPager) act.findViewById(R.id.viewPager1);
		TestBackend.waitFor(() -> pager.getAdapter() != null);
		pager.findViewById(R.id.ll_1).performClick();
		TestBackend.waitFor(() -> shownDialogWith(R.id.fkmgm_yiy_imgIc) != null);
		shownDialogWith(R.id.fkmgm_yiy_imgIc).findViewById(R.id.fkmgm_yiy_imgIc).performClick();
		assertEquals(MerchantMainShopAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		// The value 7 from customParam must appear as shopId in the global YHAppConfig map.
		assertEquals("7", YHAppConfig.hashMap.get("shopId"));
	}

	@Test
	public void offlineOpeningsAreKeptAndUploadedWhenBackOnline() throws Exception {
		// An online session runs first and is destroyed, so the later offline opening can show its
		// key list.
		ActivityController<KmgmMainAct> online = Robolectric.buildActivity(KmgmMainAct.class, new Intent(app, KmgmMainAct.class)).setup();
		TestBackend.waitFor(() -> ((ViewPager) online.get().findViewById(R.id.viewPager1)).getAdapter() != null);
		online.pause().stop().destroy();
		// The first network reported by the connectivity manager is marked disconnected.
		NetworkInfo net = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()[0];
		shadowOf(net).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		// 离线：钥匙列表取自上次存下的答复，开门记录存入本地数据库
		KmgmMainAct act = start();
		ViewPager pager = (ViewPager) act.findViewById(R.id.viewPager1);
		assertEquals("1栋单元门", ((TextView) pager.findViewById(R.id.tx_1)).getText().toString());
		DoorLock lock = lock("00:11:22:33:44:55", 1);
		pager.findViewById(R.id.ll_1).performClick();
		lock.found(app);
		lock.answer(false);
		// One row in the local table and only two door_log rows in the store show that the failure
		// was not posted while offline.
		TestBackend.waitFor(() -> queued() == 1);
		assertEquals(2, server.store().table("door_log").size());
		// 再联网打开时上传并删除本地记录
		shadowOf(net).setConnectionStatus(NetworkInfo.State.CONNECTED);
		// Opening the screen again once connected empties the local table. The store then holds a
		// category-2 row with the failure message.
		start();
		TestBackend.waitFor(() -> queued() == 0);
		assertEquals("开门失败", server.store().find("door_log", "categoid", "2").get("msg"));
	}

	/**
	 * Counts the openings waiting in t_users of kmgm.db, opened through the app's own
	 * DBOpenHandler at version 1. The cursor is closed before the count is returned.
	 */
	private int queued() {
		Cursor c = new DBOpenHandler(app, "kmgm.db", null, 1).getReadableDatabase().rawQuery("select count(*) from t_users", null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/** 最小的屏幕密度（ldpi）上二维码也读得出，内容是后台发的访客码 */
	@Test
	@Config(qualifiers = "ldpi")
	public void qrTabShowsTheDoorKeyOfTheGarden() throws Exception {
		KmgmMainAct act = start();
		// Clicking tabrb1 switches to the QR page. Idling the looper runs the switch before the
		// image view is looked up.
		act.findViewById(R.id.tabrb1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ImageView key = (ImageView) act.findViewById(R.id.fkmgm_code_img);
		TestBackend.waitFor(() -> key.getDrawable() != null);
		assertEquals("1栋大堂", ((TextView) act.findViewById(R.id.fkmgm_code_lock)).getText().toString());
		// Exactly one beltabex_qrcode row means the code was issued once.
		assertEquals(1, server.store().table("beltabex_qrcode").size());
		Bitmap qr = ((BitmapDrawable) key.getDrawable()).getBitmap();
		// The drawable's pixels are decoded with ZXing's QRCodeReader. The decoded text must equal
		// the no column of that row, so the image encodes the issued code and is readable at ldpi.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
		assertEquals(server.store().table("beltabex_qrcode").get(0).get("no"), new QRCodeReader().decode(image).getText());
	}
}
