/*
 * Robolectric tests of life payments. They cover the hub's fee and operator grids, paying property
 * or parking bills with the pay password, and booking operator business with a name and a time.
 * The tests use the inherited open, tap, next, started, await, toast and table calls to move
 * between screens and read the store. Payments are checked in living_pay, the users balance and
 * wallet_detail. Bookings are checked in telecom_booking.
 */
package com.syroto.yihome.activity.paymentlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.myservice.MyServiceMainAct;
import com.syroto.yihome.activity.myservice.ScreenBase;
import com.syroto.yihome.activity.openclose.tool.DatePicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** 生活缴费（IndexFragment 的 HomeMenu007 打开 LifeMainAct；便民服务里也有物业费、停车费和三家运营商） */
public class LifePaymentTest extends ScreenBase {

	/**
	 * Reads a TextView's text as a String. A view of another type makes the cast throw
	 * ClassCastException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Fetches one row of a store table by its id.
	 */
	private Map<String, Object> row(String table, Object id) {
		return server.store().get(table, id);
	}

	/** 勾选待缴费列表的全部账单 */
	private static void tickAll(Activity fees, int count) throws Exception {
		// tabrb1 shows the unpaid list. Waiting for the child count makes sure the rows are laid
		// out before each row's tick image is clicked.
		fees.findViewById(R.id.tabrb1).performClick();
		ListView list = fees.findViewById(R.id.life_property_list);
		await(() -> list.getChildCount() == count);
		for (int i = 0; i < count; i++) {
			list.getChildAt(i).findViewById(R.id.life_property_img).performClick();
		}
	}

	/** 点立即支付，输入支付密码 */
	private static void pay(Activity fees, String password) throws Exception {
		// The wait accepts only an alert dialog that has the et_money field. The password goes
		// into that field, and dia_sure submits it.
		fees.findViewById(R.id.life_property_ljzf).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_money) != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_money)).setText(password);
		dialog.findViewById(R.id.dia_sure).performClick();
	}

	@Test
	public void hubOpensFeesAndOperators() throws Exception {
		LifeMainAct hub = open(LifeMainAct.class);
		GridView fees = hub.findViewById(R.id.life_main_grid), operators = hub.findViewById(R.id.life_main_grid02);
		await(() -> fees.getAdapter() != null);
		// 格子只有图，字写着它打开的缴费
		assertEquals("停车费", tileName(fees, 1));
		assertEquals("移动", tileName(operators, 2));
		tap(fees, 1);
		Intent parking = started(hub);
		assertEquals(LifePropertyAct.class.getName(), parking.getComponent().getClassName());
		// The tile choice travels as the payTypeId extra: parking opens LifePropertyAct with "2",
		// and the mobile operator opens LifeTelecomAct with "9".
		assertEquals("2", parking.getStringExtra("payTypeId"));
		tap(operators, 2);
		Intent mobile = started(hub);
		assertEquals(LifeTelecomAct.class.getName(), mobile.getComponent().getClassName());
		assertEquals("9", mobile.getStringExtra("payTypeId"));
	}

	private static String tileName(GridView grid, int position) {
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.life_main02_text)).getText().toString();
	}

	@Test
	public void propertyFeesArePaidWithThePayPassword() throws Exception {
		LifeMainAct hub = open(LifeMainAct.class);
		GridView grid = hub.findViewById(R.id.life_main_grid);
		await(() -> grid.getAdapter() != null);
		tap(grid, 0);
		Activity fees = next(hub);
		// The paid tab's total is shown on a view that reuses the id kmgm_yiy_visitor_btn. Seeing
		// ¥50.00 there means the paid history has loaded.
		await(() -> text(fees, R.id.kmgm_yiy_visitor_btn).contains("¥50.00"));// 已缴
		// Ticking both unpaid property bills totals 80.00. Paying takes the balance from 100.00 to
		// 20.00 and writes a -80.00 wallet entry, while parking bill 4 stays unpaid.
		tickAll(fees, 2);
		await(() -> text(fees, R.id.life_property_hj).equals("合计： 80.00"));
		pay(fees, "666666");
		await(() -> "1".equals(row("living_pay", 3).get("isPay")));
		assertEquals("1", row("living_pay", 2).get("isPay"));
		assertEquals("0", row("living_pay", 4).get("isPay"));// 停车费不动
		assertEquals("20.00", row("users", 1).get("balance"));
		assertEquals("-80.00", table("wallet_detail").get(0).get("money"));
		ListView list = fees.findViewById(R.id.life_property_list);
		// Paid bills leave the unpaid list, so its adapter empties.
		await(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void payNeedsABillAndTheRightPassword() throws Exception {
		MyServiceMainAct main = open(MyServiceMainAct.class);
		tap((GridView) main.findViewById(R.id.service_main_grid01), 3);// 停车费
		Activity fees = next(main);
		fees.findViewById(R.id.tabrb1).performClick();
		ListView list = fees.findViewById(R.id.life_property_list);
		await(() -> list.getChildCount() == 1);
		assertEquals("80.00", ((TextView) list.getChildAt(0).findViewById(R.id.life_property_money)).getText().toString());
		// Paying with nothing ticked is refused with a toast, checked right after the click
		// without waiting.
		fees.findViewById(R.id.life_property_ljzf).performClick();
		assertEquals("请选择账单。", toast());
		list.getChildAt(0).findViewById(R.id.life_property_img).performClick();
		await(() -> text(fees, R.id.life_property_hj).equals("合计： 80.00"));
		// A wrong password leaves bill 4 unpaid and the balance at 100.00.
		pay(fees, "123456");
		await(() -> "支付密码错误".equals(toast()));
		assertEquals("0", row("living_pay", 4).get("isPay"));
		assertEquals("100.00", row("users", 1).get("balance"));
	}

	@Test
	public void telecomBusinessIsBooked() throws Exception {
		MyServiceMainAct main = open(MyServiceMainAct.class);
		tap((GridView) main.findViewById(R.id.service_main_grid02), 1);// 电信
		Activity telecom = next(main);
		await(() -> text(telecom, R.id.life_telecom_name).equals("陈经理"));
		assertEquals("DX001", text(telecom, R.id.life_telecom_gh));
		telecom.findViewById(R.id.list_business_LX).performClick();
		// Choosing the first business type in the list dialog fills the type field.
		tap((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.kmgm_dialog_list), 0);
		assertEquals("手机办理", text(telecom, R.id.list_business_ywlx));
		telecom.findViewById(R.id.list_business_time).performClick();
		// The time picker is a popup window. Confirming it with no change keeps today, which the
		// booking's times must start with.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ok).performClick();
		telecom.findViewById(R.id.list_business_btn).performClick();
		await(() -> !table("telecom_booking").isEmpty());
		Map<String, Object> booking = table("telecom_booking").get(0);
		assertEquals("手机办理", booking.get("content"));
		assertEquals("1", booking.get("type1"));
		assertEquals("13800000000", booking.get("phone"));
		assertTrue(booking.get("times").toString().startsWith(new SimpleDateFormat("yyyyMMdd").format(new Date())));
		// The screen finishes after a successful submission, and only then is the success toast
		// checked.
		await(telecom::isFinishing);
		assertEquals("提交业务成功。", toast());
	}

	@Test
	public void bookingNeedsANameAndTakesTheShownTime() throws Exception {
		MyServiceMainAct main = open(MyServiceMainAct.class);
		tap((GridView) main.findViewById(R.id.service_main_grid02), 3);// 移动
		Activity mobile = next(main);
		EditText name = mobile.findViewById(R.id.life_business_name);
		// The name field arrives filled in. Emptying it blocks submission with a toast.
		assertEquals("张三", name.getText().toString());
		name.setText("");
		mobile.findViewById(R.id.list_business_btn).performClick();
		assertEquals("姓名不能为空。", toast());
		name.setText("张先生");
		mobile.findViewById(R.id.list_business_btn).performClick();// 不改时间：页面上显示的时间
		await(() -> !table("telecom_booking").isEmpty());
		Map<String, Object> booking = table("telecom_booking").get(0);
		assertEquals("3", booking.get("type1"));
		assertEquals("宽带办理", booking.get("content"));
		// Removing dashes, spaces and colons from the shown time must give exactly the stored
		// times value, so both hold the same digits in the same order.
		assertEquals(text(mobile, R.id.life_business_time).replaceAll("[- :]", ""), booking.get("times"));
	}

	/** 预约时间：确定选了明年的今天，再打开选择器又取消，提交的仍是页面上显示的时间 */
	@Test
	public void cancelledPickerKeepsTheShownTime() throws Exception {
		MyServiceMainAct main = open(MyServiceMainAct.class);
		tap((GridView) main.findViewById(R.id.service_main_grid02), 1);// 电信
		Activity telecom = next(main);
		telecom.findViewById(R.id.list_business_time).performClick();
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		DatePicker date = picker.findViewById(R.id.dp_test);
		// The first wheel of the custom DatePicker is the year. It moves up one, and onValueChange
		// is called by hand because setValue alone does not notify.
		NumberPicker year = (NumberPicker) date.getChildAt(0);
		year.setValue(year.getValue() + 1);
		date.onValueChange(year, year.getValue() - 1, year.getValue());
		// tv_ok applies the next-year date. The second opening is closed with tv_cancel.
		picker.findViewById(R.id.tv_ok).performClick();
		telecom.findViewById(R.id.list_business_time).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_cancel).performClick();
		telecom.findViewById(R.id.list_business_btn).performClick();
		await(() -> !table("telecom_booking").isEmpty());
		// The comparison uses the screen text as it stands after the cancel, so the stored times
		// must match what is displayed.
		assertEquals(text(telecom, R.id.life_business_time).replaceAll("[- :]", ""), table("telecom_booking").get(0).get("times"));
	}
}
