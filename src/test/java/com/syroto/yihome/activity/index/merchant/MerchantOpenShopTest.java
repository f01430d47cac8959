/*
 * Follows opening a shop under Robolectric against the merchant.json backend with a logged-in
 * user. One test adds a store through three picker screens; the other submits the owner's details
 * and two photos for review. Choices from the pickers reach the forms and the open-shop page
 * later, so the tests wait on shown text rather than reading it straight away. pickGarden and
 * pickPhoto repeat the steps each picker needs. The static MerchantMainOpenShopAddAct.list is set
 * to null in setUp, so no test starts with another test's choices.
 */
package com.syroto.yihome.activity.index.merchant;

import static com.syroto.yihome.activity.index.merchant.MerchantMainTest.started;
import static com.syroto.yihome.activity.index.merchant.MerchantShopTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainOpenShopAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainOpenShopAddAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainOpenShopAddAreaAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainOpenShopAddAreasAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainOpenShopAddStyleFirstAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainOpenShopAuthAct;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainOpenShopAuthResultAct;
import com.syroto.yihome.activity.personal.moble.PlotInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

import yihome.backend.BackendServer;

/** 我要开店：添加门店（类型、地址、配送小区三个选择页）、店主资料、身份证与营业执照照片、提交认证 */
@RunWith(RobolectricTestRunner.class)
public class MerchantOpenShopTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start("src/test/resources/merchant.json");
		MerchantMainOpenShopAddAct.list = null;
		TestBackend.login(RuntimeEnvironment.getApplication(), "13800000000", "123456");
	}

	@After
	public void tearDown() throws Exception {
		TestBackend.stop(server);
	}

	static <T extends Activity> T open(Activity from, Class<T> cls) {
		// Takes the recorded Intent, checks its class with started, and builds the activity.
		return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
	}

	/** 小区选择页：确认默认的省市区，等小区列表，点名为 name 的小区 */
	static void pickGarden(Activity act, String name) throws Exception {
		// Waits for ll_plot to show, so btn_confirm is clicked only once the picker is ready.
		TestBackend.waitFor(() -> act.findViewById(R.id.ll_plot).getVisibility() == android.view.View.VISIBLE);
		act.findViewById(R.id.btn_confirm).performClick();
		ListView plots = act.findViewById(R.id.area_plot);
		// The default region holds four gardens in the test data.
		TestBackend.waitFor(() -> plots.getAdapter().getCount() == 4);
		// Clicks every item whose name matches, which is one click when names are unique. If
		// nothing matches, no click happens and nothing fails here.
		for (int i = 0; i < plots.getAdapter().getCount(); i++)
			if (name.equals(((PlotInfo) plots.getAdapter().getItem(i)).getName())) plots.performItemClick(null, i, i);
	}

	/** 添加门店：类型（美食→快餐）、地址、配送小区经广播回到表单；保存后 store 有待审核的门店，开店页显示其名 */
	@Test
	public void addStoreThroughPickers() throws Exception {
		MerchantMainOpenShopAct open = Robolectric.buildActivity(MerchantMainOpenShopAct.class).setup().get();
		open.findViewById(R.id.openshop_add).performClick();
		MerchantMainOpenShopAddAct add = open(open, MerchantMainOpenShopAddAct.class);
		// Before any picking, the delivery areas already list 阳光花园.
		assertEquals("阳光花园", shown(add, R.id.tx_areas));

		add.findViewById(R.id.tx_type).performClick();
		MerchantMainOpenShopAddStyleFirstAct type = open(add, MerchantMainOpenShopAddStyleFirstAct.class);
		ListView types = type.findViewById(R.id.merchant_openshop_style_list);
		// There are three top-level types. Clicking one replaces the list with its two subtypes in
		// the same ListView.
		TestBackend.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
		types.performItemClick(null, 0, 0); // 美食
		TestBackend.waitFor(() -> types.getAdapter().getCount() == 2);
		types.performItemClick(null, 0, 0); // 快餐
		// The chosen subtype shows on the add form, not on this picker, so the wait polls the
		// form.
		TestBackend.waitFor(() -> "快餐".equals(shown(add, R.id.tx_type)));

		add.findViewById(R.id.tx_address).performClick();
		pickGarden(open(add, MerchantMainOpenShopAddAreaAct.class), "阳光花园");
		// The address reads as the default province, city and district followed by the chosen
		// garden.
		TestBackend.waitFor(() -> "广东省深圳市南山区阳光花园".equals(shown(add, R.id.tx_address)));

		add.findViewById(R.id.tx_areas).performClick();
		MerchantMainOpenShopAddAreasAct areas = open(add, MerchantMainOpenShopAddAreasAct.class);
		pickGarden(areas, "碧水湾");
		// The grid holds two gardens: the preset one and the one just picked.
		assertEquals(2, ((GridView) areas.findViewById(R.id.mersonal_select_xq_grid)).getAdapter().getCount());
		// personal_data_BC confirms the selection, and the form joins the names with 、.
		areas.findViewById(R.id.personal_data_BC).performClick();
		TestBackend.waitFor(() -> "阳光花园、碧水湾".equals(shown(add, R.id.tx_areas)));

		((EditText) add.findViewById(R.id.et_shopname)).setText("张三快餐");
		((EditText) add.findViewById(R.id.et_tel)).setText("13800000000");
		// Saving the store sends its name back to the open-shop page.
		add.findViewById(R.id.tx_addsure).performClick();
		TestBackend.waitFor(() -> "张三快餐".equals(shown(open, R.id.addshop)));
		Map<String, Object> shop = server.store().find("shop", "shopName", "张三快餐");
		// typeId 201 comes from the subtype picked above, gardenId 1 from the address garden, and
		// gardenIds 1,2 from the two delivery gardens. auditStatus 0 marks a store still waiting
		// for review.
		assertEquals("201", shop.get("typeId"));
		assertEquals("1", shop.get("gardenId"));
		assertEquals("1,2", shop.get("gardenIds"));
		assertEquals("0", shop.get("auditStatus"));
	}

	/** 从相册选一张图：选择框、相册返回、加水印上传 */
	private void pickPhoto(MerchantMainOpenShopAuthAct auth, int select) throws Exception {
		auth.findViewById(select).performClick();
		// btn_picture takes the gallery route, which starts an ACTION_PICK for a result.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_picture).performClick();
		Intent pick = shadowOf(auth).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Robolectric also queues that start as a plain started activity. Taking it here lets a
		// later started(...) see the next activity.
		shadowOf(auth).getNextStartedActivity();
		// Putting the select view id in the URI gives each photo its own content URI.
		Uri uri = Uri.parse("content://media/external/images/media/" + select);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 40×30 PNG is written to memory and served at that URI by the shadow resolver, so the
		// activity has real bytes to decode.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(auth.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		// Returns RESULT_OK with the URI as data, as a gallery pick would.
		shadowOf(auth).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// This dialog is taken right after the result, so it is the one shown while the photo is
		// processed and uploaded. Its hiding ends the wait.
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		TestBackend.waitFor(() -> !loading.isShowing());
	}

	/** 店主资料（身份证号校验）→ 认证页：没有照片被拦下；上传两张照片后提交，store 记下认证资料，转到结果页 */
	@Test
	public void openShopSubmitsOwnerAndPhotos() throws Exception {
		// 手机有存储卡，相机目录在
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The mkdirs result is not checked, and a directory that already exists is fine.
		new File(Environment.getExternalStorageDirectory(), "dcim/camera").mkdirs();
		MerchantMainOpenShopAct open = Robolectric.buildActivity(MerchantMainOpenShopAct.class).setup().get();
		// 添加门店页保存后回报的门店
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(com.syroto.yihome.global.YHConstant.MERCHANTSELECTNAME)
				.putExtra("shopName", "张三小卖部").putExtra("shopId", "6"));
		// The page picks up the store from the MERCHANTSELECTNAME broadcast, and its name shows
		// once the receiver has run.
		TestBackend.waitFor(() -> "张三小卖部".equals(shown(open, R.id.addshop)));
		((EditText) open.findViewById(R.id.realName)).setText("张三");
		((EditText) open.findViewById(R.id.phone)).setText("13800000000");
		((EditText) open.findViewById(R.id.iDCard)).setText("44030519900101");
		((EditText) open.findViewById(R.id.email)).setText("zs@example.com");
		// A 14-digit ID number is refused with a toast, and the 18-digit one below passes.
		open.findViewById(R.id.tx_addsure).performClick();
		assertEquals("请填写身份证号", ShadowToast.getTextOfLatestToast());
		((EditText) open.findViewById(R.id.iDCard)).setText("440305199001011234");
		open.findViewById(R.id.tx_addsure).performClick();

		// The owner step opens the auth page.
		MerchantMainOpenShopAuthAct auth = open(open, MerchantMainOpenShopAuthAct.class);
		auth.findViewById(R.id.tx_addsure).performClick();
		// Submitting with no photos is stopped by a toast.
		assertEquals("请上传身份证", ShadowToast.getTextOfLatestToast());
		pickPhoto(auth, R.id.idcardpictureselect);
		pickPhoto(auth, R.id.businesspictureselect);
		auth.findViewById(R.id.tx_addsure).performClick();
		// Waits for the first shop_ca row and reads index 0 as this submission.
		TestBackend.waitFor(() -> !server.store().table("shop_ca").isEmpty());
		Map<String, Object> ca = server.store().table("shop_ca").get(0);
		assertEquals("440305199001011234", ca.get("iDCard"));
		// replaceAll drops everything up to the last hyphen, so only the file name after it is
		// compared.
		assertEquals("driving.jpg", String.valueOf(ca.get("iDCardPic")).replaceAll(".*-", ""));
		assertEquals("mycar.jpg", String.valueOf(ca.get("kbisPic")).replaceAll(".*-", ""));
		// The result page starts only after the submission is handled, so the test waits before
		// taking the Intent.
		TestBackend.waitFor(() -> shadowOf(auth).peekNextStartedActivity() != null);
		started(auth, MerchantMainOpenShopAuthResultAct.class);
	}
}
