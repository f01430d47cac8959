/*
 * Robolectric tests cover the car-management screens: the list, adding a car with the plate
 * keyboard and the brand and model pickers, editing the photo and auto-pay, unbinding, binding an
 * OBD box, plate recovery and the binding rules. Each test starts the witpark fixture backend and
 * logs in. It drives the screens with clicks and simulated activity results, then checks rows in
 * the backend store as well as the UI. typePlate and cropAndUpload are static so the manager tests
 * can reuse them. Photo flows go from camera or gallery to crop to upload, and then wait until the
 * loading dialog closes.
 */
package com.syroto.yihome.activity.index.witpark;

import static com.syroto.yihome.activity.index.witpark.WitParkUi.cell;
import static com.syroto.yihome.activity.index.witpark.WitParkUi.click;
import static com.syroto.yihome.activity.index.witpark.WitParkUi.next;
import static com.syroto.yihome.activity.index.witpark.WitParkUi.rows;
import static com.syroto.yihome.activity.index.witpark.WitParkUi.start;
import static com.syroto.yihome.activity.index.witpark.WitParkUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.index.YhStoreDesAct;
import com.syroto.yihome.global.YHAppConfig;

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

import java.io.File;
import java.util.Map;

import yihome.backend.BackendServer;
import yihome.backend.Store;

/** 车辆管理：列表、添加（车牌键盘、品牌车型）、编辑（照片、自动支付）、解绑、绑定 OBD、绑定规则 */
@RunWith(RobolectricTestRunner.class)
public class WitParkCarTest {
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
	 * Looks up a car row by plate in the user_car table. It returns null when no row matches,
	 * which the waits and the assertNull checks rely on.
	 */
	private Map<String, Object> car(String carNum) {
		return server.store().find("user_car", "carNum", carNum);
	}

	/** 车牌键盘：省、字母、再 5 个数字/字母（各键盘里的序号） */
	static void typePlate(Activity act, int... keys) {
		// Each key is looked up in the grid of whichever dialog is latest, because the keyboard is
		// fetched again for every key rather than held.
		act.findViewById(R.id.gv).performClick();
		for (int k : keys) click((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.gridview_gsd), k);
	}

	/** 裁剪界面交回照片；界面加水印上传，等上传完（加载框关闭） */
	static void cropAndUpload(Activity act) throws Exception {
		// The crop request must be the next activity started for a result; if the photo step
		// starts anything else first, the assertion below fails.
		Intent crop = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result hands back a 300x300 bitmap under the data extra.
		shadowOf(act).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idle();// 加载框在主线程上显示
		// The dialog is captured only after idling, so it is the loading dialog and not the
		// earlier photo-source dialog. The wait then ends when that dialog is dismissed.
		Dialog uploading = ShadowDialog.getLatestDialog();
		TestBackend.waitFor(() -> !uploading.isShowing());
	}

	/** 车辆管理：列出本账号的车牌和自动支付状态，以及每个账号可绑定的数量 */
	@Test
	public void carList() throws Exception {
		WitParkManagerCarAct act = start(WitParkManagerCarAct.class);
		// Two cars are expected for this account. Row 0 shows its plate split across two views:
		// the region prefix and the number.
		ListView l = rows(act, R.id.clgl_list, 2);
		assertEquals("京A", cell(l, 0, R.id.tx_type));
		assertEquals("12345", cell(l, 0, R.id.tx_type1));
		assertEquals("自动支付已启用", cell(l, 0, R.id.tx_zd));
		assertEquals("自动支付未启用", cell(l, 1, R.id.tx_zd));
		assertEquals("每个账号最多可绑定3个车牌", text(act, R.id.maxnum));
	}

	/** 添加车辆：车牌键盘输入沪C88888，选品牌和车型，拍行驶证照片，提交后车辆绑定到本账号 */
	@Test
	public void addCarWithKeyboardPickersAndPhoto() throws Exception {
		// Mounted storage and the camera directory are prepared before the screen opens, for the
		// photo steps that follow.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "dcim/camera").mkdirs();
		WitParkManagerCarAct list = start(WitParkManagerCarAct.class);
		// Waits for the two existing rows before tapping add.
		rows(list, R.id.clgl_list, 2);
		list.findViewById(R.id.tx_add).performClick();
		WitParkManagerCarAddAct add = next(list, WitParkManagerCarAddAct.class);
		typePlate(add, 13, 2, 7, 7, 7, 7, 7);
		// The field text differs from the plate stored later: car() looks up 沪C88888, without the
		// leading letter shown here.
		assertEquals("A沪C88888", text(add, R.id.gv));

		add.findViewById(R.id.select_brandid).performClick();
		WitParkManagerCarAddBrandidAct brand = next(add, WitParkManagerCarAddBrandidAct.class);
		click(rows(brand, R.id.brandid_list, 2), 0);
		// The picker returns to the add screen, which fills in the brand asynchronously, so the
		// test waits for the text.
		TestBackend.waitFor(() -> "大众".equals(text(add, R.id.tx_brandid)));
		add.findViewById(R.id.select_type).performClick();
		WitParkManagerCarAddTypeAct type = next(add, WitParkManagerCarAddTypeAct.class);
		click(rows(type, R.id.brandid_list, 2), 0);
		TestBackend.waitFor(() -> "朗逸".equals(text(add, R.id.tx_type)));

		add.findViewById(R.id.iv_add_driving).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
		// The camera result carries an empty intent; the screen then requests a crop, which
		// cropAndUpload handles.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		cropAndUpload(add);

		add.findViewById(R.id.tx_addsure).performClick();
		// Submission is asynchronous, so the wait polls the store until the new row appears.
		TestBackend.waitFor(() -> car("沪C88888") != null);
		Map<String, Object> c = car("沪C88888");
		assertEquals("1", Store.str(c.get("userId")));
		assertEquals("1", Store.str(c.get("brandId")));
		// The brand and model ids match the first row picked in each picker.
		assertEquals("11", Store.str(c.get("modelId")));
		assertTrue(Store.str(c.get("driverLicenseImg")).contains("/files/"));
	}

	/** 点车辆行打开编辑，等资料载入 */
	private WitParkManagerCarEditAct edit(int row) throws Exception {
		WitParkManagerCarAct list = start(WitParkManagerCarAct.class);
		click(rows(list, R.id.clgl_list, 2), row);
		WitParkManagerCarEditAct edit = next(list, WitParkManagerCarEditAct.class);
		// Waits for the brand text so the car's data has loaded before any edit.
		TestBackend.waitFor(() -> "大众".equals(text(edit, R.id.tx_brandid)));
		return edit;
	}

	/** 编辑车辆：从相册选车辆照片、裁剪、加水印上传，保存后车辆记下照片 */
	@Test
	public void editCarPhoto() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WitParkManagerCarEditAct edit = edit(1);
		edit.findViewById(R.id.iv_add_mycar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_picture).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		// The gallery returns a content URI; the crop and upload then follow, as in the camera
		// flow.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		cropAndUpload(edit);
		edit.findViewById(R.id.tx_alter).performClick();
		// Only the car photo changes; the licence image field stays empty.
		TestBackend.waitFor(() -> Store.str(car("京A54321").get("carImg")).contains("/files/"));
		assertEquals("", Store.str(car("京A54321").get("driverLicenseImg")));
	}

	/** 编辑车辆：打开自动支付并保存 */
	@Test
	public void turnOnAutoPay() throws Exception {
		WitParkManagerCarEditAct edit = edit(1);
		edit.findViewById(R.id.openclose).performClick();
		edit.findViewById(R.id.tx_alter).performClick();
		TestBackend.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// Row 1 is the car that carList shows with auto-pay off. After toggling and saving, the
		// raw stored value is compared without Store.str.
		assertEquals("1", car("京A54321").get("autoPay"));
	}

	/** 长按车辆行确认解绑：车辆（连同它的 OBD 绑定）从账号删除，列表刷新 */
	@Test
	public void unbindCar() throws Exception {
		WitParkManagerCarAct act = start(WitParkManagerCarAct.class);
		ListView l = rows(act, R.id.clgl_list, 2);
		// The long press is invoked directly through the listener, with a null view, on row 0
		// (京A12345).
		l.getOnItemLongClickListener().onItemLongClick(l, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dia_sure).performClick();
		// Waits for the list to shrink from two rows to one.
		rows(act, R.id.clgl_list, 1);
		assertNull(car("京A12345"));
		// Unbinding also removes the car's golo_car row.
		assertNull(server.store().find("golo_car", "carNum", "京A12345"));
	}

	/** 编辑车辆的“OBD”：车辆未绑 OBD 时打开绑定界面，扫码填入 S/N 和密码，提交后车辆绑定 OBD 盒子 */
	@Test
	public void bindObdBox() throws Exception {
		WitParkManagerCarEditAct edit = edit(1);
		edit.findViewById(R.id.set_right_toobd).performClick();
		// The OBD screen opens only after a backend call, so the test polls for the started
		// activity.
		TestBackend.waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
		WitParkManagerCarEditObdAct obd = next(edit, WitParkManagerCarEditObdAct.class);
		assertEquals("京A54321", text(obd, R.id.tv_carnum));
		obd.findViewById(R.id.img_obd_scan).performClick();
		// The scanned result carries both the serial number and the password that are asserted
		// below.
		shadowOf(obd).receiveResult(shadowOf(obd).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("result", "http://golo.example/golo969790000002-8888"));
		((TextView) obd.findViewById(R.id.et_vin)).setText("LSVAU2180N2183294");
		((TextView) obd.findViewById(R.id.et_mj)).setText("2019");
		((TextView) obd.findViewById(R.id.et_displacement)).setText("1.4");
		obd.findViewById(R.id.tx_addsure).performClick();
		TestBackend.waitFor(() -> server.store().find("golo_car", "carNum", "京A54321") != null);
		Map<String, Object> g = server.store().find("golo_car", "carNum", "京A54321");
		assertEquals("969790000002", g.get("serialNo"));
		assertEquals("8888", g.get("password"));
		// The displacement typed as 1.4 is stored with an L suffix. The test never sets the
		// gearbox value.
		assertEquals("1.4L", g.get("displacement"));
		assertEquals("1", g.get("gearBoxType"));
	}

	/** 车牌找回（他人已绑定的车牌）：没传行驶证不能提交；拍照上传后提交，后台记下待审核的找回申请 */
	@Test
	public void plateRecovery() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "dcim/camera").mkdirs();
		// The screen is built directly with the carNum extra that the add screen passes (see
		// plateBoundElsewhereAndMaxCars).
		WitParkManagerCarAddFindAct find = Robolectric.buildActivity(WitParkManagerCarAddFindAct.class,
				new Intent().putExtra("carNum", "京B67890")).setup().get();
		assertEquals("京B67890", text(find, R.id.tx_carnum));
		// Submitting before any licence photo is uploaded is refused with a toast.
		find.findViewById(R.id.tx_addsure).performClick();
		assertEquals("请上传行驶证照片", ShadowToast.getTextOfLatestToast());

		find.findViewById(R.id.iv_add_driving).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
		shadowOf(find).receiveResult(shadowOf(find).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		cropAndUpload(find);
		find.findViewById(R.id.tx_addsure).performClick();
		TestBackend.waitFor(() -> "找回申请已提交，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
		// The request is stored under user id 1, the logged-in account, with the uploaded licence
		// image.
		Map<String, Object> f = server.store().find("car_find_back", "carNum", "京B67890");
		assertEquals("1", Store.str(f.get("userId")));
		assertEquals("0", Store.str(f.get("status")));
		assertTrue(Store.str(f.get("driverLicenseImg")).contains("/files/"));
	}

	/** 绑定 OBD 界面的“购买OBD”：打开商城里的 OBD 商品详情 */
	@Test
	public void buyObdBox() throws Exception {
		WitParkManagerCarEditAct edit = edit(1);
		edit.findViewById(R.id.set_right_toobd).performClick();
		TestBackend.waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
		WitParkManagerCarEditObdAct obd = next(edit, WitParkManagerCarEditObdAct.class);
		// The OBD screen reuses the set_right_toobd id for its buy button.
		obd.findViewById(R.id.set_right_toobd).performClick();
		TestBackend.waitFor(() -> shadowOf(obd).peekNextStartedActivity() != null);
		// The product id is checked in the static config map before the detail screen is taken.
		assertEquals("4", YHAppConfig.hashMap.get("productId"));
		YhStoreDesAct des = next(obd, YhStoreDesAct.class);
		// The detail loads asynchronously; its product info text confirms the item.
		TestBackend.waitFor(() -> "车辆定位与行程记录".equals(text(des, R.id.productInfo)));
	}

	/** 规则：他人已绑定的车牌提示找回并打开找回界面；车辆数达到上限时不能再添加 */
	@Test
	public void plateBoundElsewhereAndMaxCars() throws Exception {
		WitParkManagerCarAddAct add = start(WitParkManagerCarAddAct.class);
		// In the fixture this plate belongs to another account, so the plate check brings up the
		// recovery prompt.
		typePlate(add, 0, 1, 5, 6, 7, 8, 9);
		TestBackend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dia_tx1) != null);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("车牌已被他人绑定，是否需要找回？", text(ask.getWindow().getDecorView(), R.id.dia_tx1));
		ask.findViewById(R.id.dia_sure).performClick();
		Intent find = shadowOf(add).getNextStartedActivity();
		assertEquals(WitParkManagerCarAddFindAct.class.getName(), find.getComponent().getClassName());
		assertEquals("京B67890", find.getStringExtra("carNum"));

		// The account starts with two cars and the limit is three. Inserting one more row brings
		// it to three, so the add button is refused.
		server.store().insert("user_car", Store.row("userId", 1, "carNum", "京A99999", "brandId", 1, "modelId", 11, "autoPay", "0"));
		WitParkManagerCarAct list = start(WitParkManagerCarAct.class);
		rows(list, R.id.clgl_list, 3);
		list.findViewById(R.id.tx_add).performClick();
		assertEquals("您绑定的车辆达到了上限", ShadowToast.getTextOfLatestToast());
		// No screen is started after the refusal.
		assertNull(shadowOf(list).getNextStartedActivity());
	}
}
