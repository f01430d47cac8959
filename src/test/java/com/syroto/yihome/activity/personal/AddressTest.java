/*
 * Robolectric tests drive the shipping-address screens against a local backend loaded from a JSON
 * fixture, then check both the views and the stored "address" rows. Each test starts its own
 * server and logs in as one user, and stops the server afterwards, so store changes never carry
 * over between tests. The addresses helper writes the shared "choice_address" flag into
 * YHAppConfig.hashMap before building the list screen, because that flag decides whether the list
 * manages addresses or hands one back for an order. Results that arrive asynchronously are polled
 * with TestBackend.waitFor instead of being asserted at once.
 */
package com.syroto.yihome.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.personal.moble.ShipAddressMainInfo;
import com.syroto.yihome.global.YHAppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import yihome.backend.BackendServer;

/** 收货地址：列表、默认、删除、新建、编辑、下单时选择 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	/**
	 * Backend for the current test; its store() is read directly to see what the app wrote.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start("src/test/resources/personal.json");
		// Login needs the server from the previous line already running.
		TestBackend.login(RuntimeEnvironment.getApplication(), "13800000000", "123456");
	}

	@After
	public void tearDown() throws Exception {
		TestBackend.stop(server);
	}

	/**
	 * Returns the stored row, or null once it has been deleted, as the delete test relies on.
	 */
	private Map<String, Object> address(Object id) {
		return server.store().get("address", id);
	}

	/** 像 PersonalFragment（choice "false"）或下单页（"true"）那样打开地址列表 */
	private ListView addresses(ShipAddressMainAct[] out, String choice) throws Exception {
		// Written before the activity is built so the screen starts in the requested mode.
		YHAppConfig.hashMap.put("choice_address", choice);
		ShipAddressMainAct act = Robolectric.buildActivity(ShipAddressMainAct.class).setup().get();
		// The one-element array hands the activity back to the caller alongside the returned list.
		out[0] = act;
		ListView list = (ListView) act.findViewById(R.id.addrlist);
		// Waits for exactly two rows; every test using this helper relies on the fixture giving
		// this user two addresses, with row 0 as id 1 and row 1 as id 2.
		TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		return list;
	}

	private View row(ListView list, int i) {
		// Builds a fresh row view with no convertView, so clicks reach whatever listeners the
		// adapter attaches to each view.
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void setDefaultKeepsOneDefaultAndDeleteRemoves() throws Exception {
		ShipAddressMainAct[] act = new ShipAddressMainAct[1];
		ListView list = addresses(act, "false");
		row(list, 1).findViewById(R.id.isDefault).performClick();
		// Setting address 2 as default must also clear address 1, which the next assert checks.
		TestBackend.waitFor(() -> "1".equals(address(2).get("isDefault")));
		assertEquals("0", address(1).get("isDefault"));

		row(list, 0).findViewById(R.id.addrDelete).performClick();
		// In this delete prompt the confirming action is on BUTTON_NEGATIVE.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 1);
		assertNull(address(1));
		// Deleting the non-default row leaves address 2 as the default.
		assertEquals("1", address(2).get("isDefault"));
	}

	/** 新建：预填当前小区，选择另一小区（字母头不可选）后保存；联系电话有误被拒 */
	@Test
	public void addAddressInPickedGarden() throws Exception {
		ShipAddressMainAct[] list = new ShipAddressMainAct[1];
		addresses(list, "false");
		list[0].findViewById(R.id.addNewAddress).performClick();
		// Consumes the intent recorded by the click, so the add screen is built with the extras
		// the list passed.
		Intent intent = shadowOf(list[0]).getNextStartedActivity();
		ShipAddressMainAddAct add = Robolectric.buildActivity(ShipAddressMainAddAct.class, intent).setup().get();
		assertEquals("阳光花园", ((TextView) add.findViewById(R.id.regionId)).getText().toString());
		assertEquals("13800000000", ((EditText) add.findViewById(R.id.contactPhone)).getText().toString());

		add.findViewById(R.id.toAddress).performClick();
		ShipAddressMainAddAddressAct pick = Robolectric.buildActivity(ShipAddressMainAddAddressAct.class,
				shadowOf(add).getNextStartedActivity()).setup().get();
		// The region panel becomes visible once its data has loaded; confirming earlier would have
		// nothing to confirm.
		TestBackend.waitFor(() -> pick.findViewById(R.id.ll_plot).getVisibility() == View.VISIBLE);
		pick.findViewById(R.id.btn_confirm).performClick();
		ListView gardens = (ListView) pick.findViewById(R.id.area_plot);
		// Six rows: three gardens, each preceded by a letter header.
		TestBackend.waitFor(() -> gardens.getAdapter().getCount() == 6);
		gardens.performItemClick(null, 0, 0);
		// Position 0 is a header, so the tap must leave the picker open.
		assertTrue(!pick.isFinishing());
		gardens.performItemClick(null, 1, 1);
		// Runs posted main-thread work so the picked garden reaches the add screen before its text
		// is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("广东省深圳市南山区碧水湾", ((TextView) add.findViewById(R.id.regionId)).getText().toString());

		((EditText) add.findViewById(R.id.addr)).setText("A座302");
		((EditText) add.findViewById(R.id.contactPhone)).setText("12345");
		add.findViewById(R.id.addressSave).performClick();
		// A five-digit phone is refused with a toast and no row is created.
		TestBackend.waitFor(() -> "联系电话有误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) add.findViewById(R.id.contactPhone)).setText("13800000001");
		add.findViewById(R.id.addressSave).performClick();
		TestBackend.waitFor(() -> address(3) != null);
		assertEquals("2", address(3).get("gardenId"));
		assertEquals("A座302", address(3).get("addr"));
		// The new address is stored as id 3 in garden 2 and is not made default.
		assertEquals("0", address(3).get("isDefault"));
	}

	@Test
	public void editAddressUpdatesIt() throws Exception {
		ShipAddressMainAct[] act = new ShipAddressMainAct[1];
		ListView list = addresses(act, "false");
		row(list, 1).findViewById(R.id.addrEdit).performClick();
		ShipAddressMainAddAct edit = Robolectric.buildActivity(ShipAddressMainAddAct.class, shadowOf(act[0]).getNextStartedActivity())
				.setup().get();
		EditText name = (EditText) edit.findViewById(R.id.contactName);
		// The edit form is prefilled from the stored row of address 2.
		assertEquals("张三", name.getText().toString());
		name.setText("李四");
		edit.findViewById(R.id.addressSave).performClick();
		TestBackend.waitFor(() -> "李四".equals(address(2).get("contactName")));
		// Changing only the name leaves the stored garden untouched.
		assertEquals("2", address(2).get("gardenId"));
	}

	/** 下单时选择地址：点一条即带回并关闭 */
	@Test
	public void pickAddressForOrder() throws Exception {
		ShipAddressMainAct[] act = new ShipAddressMainAct[1];
		ListView list = addresses(act, "true");
		list.performItemClick(null, 1, 1);
		// The chosen address comes back through the shared hashMap, not through a result intent.
		ShipAddressMainInfo picked = (ShipAddressMainInfo) YHAppConfig.hashMap.get("ShipAddressMainInfo");
		assertEquals("2", picked.getAddrId());
		// Picking resets the flag to "false", so the next opening of the list manages addresses
		// again.
		assertEquals("false", YHAppConfig.hashMap.get("choice_address"));
		assertTrue(act[0].isFinishing());
	}
}
