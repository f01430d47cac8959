/*
 * Robolectric tests cover the parking-management menu and its features against the witpark fixture
 * backend, logged in as the same account in each test. Backend effects are checked in the store:
 * the user balance and the invoice and invite tables. The top-up test confirms a payment by
 * calling the server's notify URL directly, then cycles the screen through pause and resume to see
 * the new balance. The invitation tests reuse WitParkCarTest.typePlate and pickToday. The photo
 * test writes the camera output file itself before delivering the result.
 */
package com.syroto.yihome.activity.index.witpark;

import static com.syroto.yihome.activity.index.witpark.WitParkUi.cell;
import static com.syroto.yihome.activity.index.witpark.WitParkUi.click;
import static com.syroto.yihome.activity.index.witpark.WitParkUi.next;
import static com.syroto.yihome.activity.index.witpark.WitParkUi.rows;
import static com.syroto.yihome.activity.index.witpark.WitParkUi.start;
import static com.syroto.yihome.activity.index.witpark.WitParkUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.localinfo.MyWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.util.Map;

import yihome.backend.BackendServer;
import yihome.backend.Store;

/** 停车管理菜单（余额）和它的各项：充值、开发票、贵宾邀请及记录、停车记录、停车位拍照、停车券 */
@RunWith(RobolectricTestRunner.class)
public class WitParkManagerTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start("src/test/resources/witpark.json");
		TestBackend.login(RuntimeEnvironment.getApplication(), "13800000000", "123456");
	}

	@After
	public void tearDown() throws Exception {
		TestBackend.stop(server);
	}

	/**
	 * Reads the stored balance of user row 1, the logged-in account, independently of the UI.
	 */
	private String balance() {
		return Store.str(server.store().get("users", 1).get("balance"));
	}

	/** 停车场列表的“P”打开管理菜单：显示余额，九宫格“充值”打开充值 */
	@Test
	public void menuShowsBalance() throws Exception {
		WitParkManagerAct menu = start(WitParkManagerAct.class);
		TestBackend.waitFor(() -> "1000.00".equals(text(menu, R.id.manager_tx_monry)));
		GridView grid = menu.findViewById(R.id.gridview);
		// The menu grid has nine entries; index 1 is top-up.
		assertEquals(9, grid.getAdapter().getCount());
		click(grid, 1);
		next(menu, WitParkManagerPayAct.class);
	}

	/** 充值：输入金额选银行卡，打开银行支付页（只显示交易，不付款）；银行确认（notify.htm）后回到充值页，余额增加 */
	@Test
	public void topUpByBankCard() throws Exception {
		// Built through a controller rather than start so that the test can pause and resume it
		// later.
		ActivityController<WitParkManagerPayAct> c = Robolectric.buildActivity(WitParkManagerPayAct.class, new Intent()).setup();
		WitParkManagerPayAct pay = c.get();
		TestBackend.waitFor(() -> text(pay, R.id.tx_balance).equals("余额：￥1000.00"));
		((TextView) pay.findViewById(R.id.et_money)).setText("50");
		pay.findViewById(R.id.ll_yinlian).performClick();
		TestBackend.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent bank = shadowOf(pay).getNextStartedActivity();
		assertEquals(MyWebViewActivity.class.getName(), bank.getComponent().getClassName());
		// The bank page URL carries the trade number, which is used both for the page check and
		// for the notify call.
		String tradeNO = Uri.parse(bank.getStringExtra("url")).getQueryParameter("tradeNO");
		try (InputStream in = new URL(bank.getStringExtra("url")).openStream()) {
			String page = new String(in.readAllBytes(), "UTF-8");
			assertTrue(page, page.contains("￥50.00") && page.contains("钱包充值") && page.contains(tradeNO) && page.contains("未支付"));
		}
		// Showing the bank page changes nothing; the balance stays at 1000.00 until the payment is
		// confirmed.
		assertEquals("1000.00", balance());
		// Calling notify.htm with the trade number confirms the payment on the server: 1000.00 +
		// 50 = 1050.00.
		new URL(server.base() + "/guantong/ccb/pay/notify.htm?tradeNO=" + tradeNO).openStream().close();
		// The test relies on the resume to refresh the balance label.
		c.pause().resume();
		TestBackend.waitFor(() -> text(pay, R.id.tx_balance).equals("余额：￥1050.00"));
		assertEquals("1050.00", balance());
	}

	/** 开发票：显示可开票金额（停车付款），提交抬头、金额、地址；超过可开票金额不提交 */
	@Test
	public void invoice() throws Exception {
		WitParkManagerFpAct fp = start(WitParkManagerFpAct.class);
		// The amount that can be invoiced from parking payments is 90.00 in the fixture.
		TestBackend.waitFor(() -> "￥90.00".equals(text(fp, R.id.tx_amount)));
		((TextView) fp.findViewById(R.id.et_title)).setText("某某公司");
		((TextView) fp.findViewById(R.id.et_addr)).setText("幸福路1号");
		((TextView) fp.findViewById(R.id.et_money)).setText("100");
		fp.findViewById(R.id.tx_sub).performClick();
		// 100 exceeds 90.00, so the request is refused with a toast; 60 is then accepted and
		// stored formatted as 60.00.
		assertEquals("开票金额不能超过可开票金额", ShadowToast.getTextOfLatestToast());
		((TextView) fp.findViewById(R.id.et_money)).setText("60");
		fp.findViewById(R.id.tx_sub).performClick();
		TestBackend.waitFor(() -> !server.store().table("invoice").isEmpty());
		Map<String, Object> i = server.store().table("invoice").get(0);
		assertEquals("60.00", i.get("amount"));
		assertEquals("某某公司", i.get("title"));
	}

	/** 到访日期：日期选择里按“确定”（今天） */
	static void pickToday(WitParkManagerInvitedAct act) {
		act.findViewById(R.id.gotime).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the date picked in the dialog (the default, today) reach the
		// screen before callers continue.
		ShadowLooper.idleMainLooper();
	}

	/** 贵宾邀请：选可邀请的停车场（显示空位）、到访日期、访客车牌，提交后显示分享内容并记下邀请 */
	@Test
	public void inviteVisitor() throws Exception {
		WitParkManagerInvitedAct act = start(WitParkManagerInvitedAct.class);
		act.findViewById(R.id.select_park).performClick();
		// The park dialog appears after an asynchronous load, so the test waits for both the
		// dialog and its list.
		TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.car_list) != null);
		ListView parks = ShadowDialog.getLatestDialog().findViewById(R.id.car_list);
		// Two parks can be invited to: row 1 has 100 free spaces and row 0 has none (see
		// inviteRefusedWhenParkFull).
		assertEquals(2, parks.getAdapter().getCount());
		assertEquals("阳光花园停车场", cell(parks, 1, R.id.title));
		click(parks, 1);
		TestBackend.waitFor(() -> "100".equals(text(act, R.id.tx_spaceNum)));
		pickToday(act);
		// Uses the same plate keyboard as the add-car screen.
		WitParkCarTest.typePlate(act, 13, 3, 0, 1, 2, 3, 4);
		((TextView) act.findViewById(R.id.ed_hyc)).setText("欢迎光临");
		act.findViewById(R.id.tx_addsure).performClick();
		TestBackend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
		assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content).contains("车牌：沪D12345"));
		// The fixture already holds one invite, so the new one is at index 1.
		Map<String, Object> i = server.store().table("invite").get(1);
		assertEquals("沪D12345", i.get("inviteCarNum"));
		assertEquals("1", Store.str(i.get("parkId")));
		// pickToday keeps the default date, so the visit date is today's ISO date.
		assertEquals(LocalDate.now().toString(), i.get("visitTime"));
		assertEquals("欢迎光临", i.get("welcomingWord"));
	}

	/** 规则：空位为 0 的停车场不能邀请 */
	@Test
	public void inviteRefusedWhenParkFull() throws Exception {
		WitParkManagerInvitedAct act = start(WitParkManagerInvitedAct.class);
		act.findViewById(R.id.select_park).performClick();
		TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.car_list) != null);
		click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.car_list), 0);
		TestBackend.waitFor(() -> "0".equals(text(act, R.id.tx_spaceNum)));
		pickToday(act);
		WitParkCarTest.typePlate(act, 13, 3, 0, 1, 2, 3, 4);
		act.findViewById(R.id.tx_addsure).performClick();
		TestBackend.waitFor(() -> "该停车场暂无空车位".equals(ShadowToast.getTextOfLatestToast()));
		// The count stays at the fixture's single invite, so nothing was stored.
		assertEquals(1, server.store().table("invite").size());
	}

	/** 邀请记录：列出本账号邀请过的停车场、车牌和到访日期 */
	@Test
	public void invitationRecords() throws Exception {
		WitParkManagerInvitedAct act = start(WitParkManagerInvitedAct.class);
		act.findViewById(R.id.invited_right_recode).performClick();
		WitParkManagerInvitedRecodeAct rec = next(act, WitParkManagerInvitedRecodeAct.class);
		ListView l = rows(rec, R.id.witmark_invitedlist, 1);
		assertEquals("阳光花园停车场", cell(l, 0, R.id.tv_name));
		assertEquals("沪C11111", cell(l, 0, R.id.tv_carnum));
		assertEquals("2024-06-02", cell(l, 0, R.id.tv_time));
	}

	/** 停车记录：进行中（应付金额、停车时长）和已完成（实付、进出时间） */
	@Test
	public void parkingRecords() throws Exception {
		// Entry and creation times are set 90 minutes back (90 * 60000 ms), which the detail
		// screen shows as 1小时30分钟.
		server.store().get("park_log", 1).putAll(Store.row("inTime", System.currentTimeMillis() - 90 * 60000L, "createTime", System.currentTimeMillis() - 90 * 60000L));
		WitParkManagerRecordAct act = start(WitParkManagerRecordAct.class);
		click(rows(act, R.id.witmark_tcjl, 1), 0);
		WitParkManagerRecordDesAct stay = next(act, WitParkManagerRecordDesAct.class);
		assertEquals("碧水湾停车场", text(stay, R.id.parkName));
		assertEquals("8.00元", text(stay, R.id.wholeMoney));
		assertEquals("1小时30分钟", text(stay, R.id.stopTime));

		// The second tab lists finished records, which load asynchronously.
		act.findViewById(R.id.tcjlrb02).performClick();
		TestBackend.waitFor(() -> "阳光花园停车场".equals(cell((ListView) act.findViewById(R.id.witmark_tcjl), 0, R.id.parkName)));
		click((ListView) act.findViewById(R.id.witmark_tcjl), 0);
		WitParkManagerRecordDesHisAct done = next(act, WitParkManagerRecordDesHisAct.class);
		assertEquals("10.00元", text(done, R.id.realpay));
		assertEquals("2小时0分钟", text(done, R.id.times));
	}

	/** 停车位拍照：拍下的照片留在手机上，再打开时显示；删除后不再显示 */
	@Test
	public void parkingSpotPhoto() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "dcim/camera").mkdirs();
		WitParkManagerPhotoGraphAct act = start(WitParkManagerPhotoGraphAct.class);
		act.findViewById(R.id.graph).performClick();
		Intent camera = shadowOf(act).getNextStartedActivityForResult().intent;
		// The camera is expected to write to the EXTRA_OUTPUT path, so the test writes a 200x100
		// JPEG there itself.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(act).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// After the result, the screen keeps the photo at this fixed path, and a new instance
		// reads it from there.
		File kept = new File(Environment.getExternalStorageDirectory(), "dcim/camera/znctpicimage.jpg");
		assertTrue(kept.exists());

		WitParkManagerPhotoGraphAct again = start(WitParkManagerPhotoGraphAct.class);
		ImageView pic = again.findViewById(R.id.graphpicture);
		assertNotNull(((BitmapDrawable) pic.getDrawable()).getBitmap());
		again.findViewById(R.id.delete).performClick();
		assertFalse(kept.exists());
		// Delete removes the file and clears the bitmap in the same view.
		assertNull(((BitmapDrawable) pic.getDrawable()).getBitmap());
	}

	/** 停车券：待使用、已使用、已过期三栏各列出对应的券 */
	@Test
	public void coupons() throws Exception {
		WitParkManagerCouponAct act = start(WitParkManagerCouponAct.class);
		ListView l = act.findViewById(R.id.witmark_couponlist);
		// The adapter is set asynchronously, so the test waits for it before reading cells; the
		// first tab lists coupons still to be used.
		TestBackend.waitFor(() -> l.getAdapter() != null && "10".equals(cell(l, 0, R.id.tx_money)));
		assertEquals("阳光花园停车场", cell(l, 0, R.id.tx_tx1));
		// Tab two lists used coupons and tab three expired ones; each switch reloads the same list
		// view.
		act.findViewById(R.id.tcjlrb02).performClick();
		TestBackend.waitFor(() -> "5".equals(cell(l, 0, R.id.tx_money)));
		act.findViewById(R.id.tcjlrb03).performClick();
		TestBackend.waitFor(() -> "20".equals(cell(l, 0, R.id.tx_money)));
		// A ListView adapter's count includes header and footer views, so these are subtracted to
		// count coupons alone: exactly one has expired.
		assertEquals(1, l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount());
	}
}
