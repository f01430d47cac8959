/*
 * Robolectric tests that drive the month-card screens of the park feature the way a user would,
 * through the WitParkUi helpers, against a BackendServer started and logged into before each test.
 * Each screen is opened with start or followed with next from the Intent the previous screen
 * launched. Because answers arrive asynchronously, results are awaited with TestBackend.waitFor
 * rather than read at once. After a purchase or renewal, the tests read the server's store through
 * card and balance to check the saved end date and the charged amount. payWith completes the
 * payment-password dialog that submitting a card opens.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

import yihome.backend.BackendServer;
import yihome.backend.Store;

/** 包月卡：列表、新办（停车场和车牌选择）、续费、办卡记录、付款规则 */
@RunWith(RobolectricTestRunner.class)
public class WitParkMonthCardTest {
	/**
	 * Started before each test from the witpark.json resource and stopped after it.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start("src/test/resources/witpark.json");
		// The month-card screens act for a logged-in user, so login runs after the server is up
		// and before any screen starts.
		TestBackend.login(RuntimeEnvironment.getApplication(), "13800000000", "123456");
	}

	@After
	public void tearDown() throws Exception {
		TestBackend.stop(server);
	}

	/**
	 * Reads the balance of user row 1 as text, e.g. "1000.00" before any payment; tests compare it
	 * after a charge.
	 */
	private String balance() {
		return Store.str(server.store().get("users", 1).get("balance"));
	}

	/**
	 * Finds the card row for a car and park pair; null means no card exists, which is how a
	 * refused purchase is checked.
	 */
	private Map<String, Object> card(Object carId, Object parkId) {
		return server.store().find("user_park_card", "carId", carId, "parkId", parkId);
	}

	/** 输入支付密码并确定 */
	static void payWith(String password) throws Exception {
		// The dialog appears asynchronously after submit, so this waits until the latest dialog
		// has the password field before typing into it.
		TestBackend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_money) != null);
		Dialog pay = ShadowDialog.getLatestDialog();
		((TextView) pay.findViewById(R.id.et_money)).setText(password);
		// Confirming sends the payment; its outcome shows only as a toast or a store change, so
		// callers wait for one of those.
		pay.findViewById(R.id.dia_sure).performClick();
	}

	/** 管理菜单“包月卡”：已认证的卡（停车场、车牌、到期日、卡类型） */
	@Test
	public void cardList() throws Exception {
		WitParkManagerMonthAct act = start(WitParkManagerMonthAct.class);
		// Waits until the adapter holds exactly one card row, not counting refresh headers and
		// footers.
		ListView l = rows(act, R.id.witmark_ykjl, 1);
		assertEquals("阳光花园停车场", cell(l, 0, R.id.tx_parkid));
		assertEquals("京A12345", cell(l, 0, R.id.tx_carid));
		assertEquals("2030-06-30", cell(l, 0, R.id.tx_time));
		assertEquals("月卡服务", cell(l, 0, R.id.typename));
	}

	/** 包月卡“新办”：默认第一辆车和第一个停车场（它没有包月卡），改选阳光花园停车场，显示其卡种、价格和到期日 */
	private WitParkManagerMonthNewAct newCard() throws Exception {
		WitParkManagerMonthAct list = start(WitParkManagerMonthAct.class);
		list.findViewById(R.id.tx_addcard).performClick();
		WitParkManagerMonthNewAct act = next(list, WitParkManagerMonthNewAct.class);
		// The first car and park are preselected, and that park has no month cards, so a toast
		// reports it; waiting for both the plate and the toast makes sure the first lookup
		// finished before the park is changed.
		TestBackend.waitFor(() -> "京A12345".equals(text(act, R.id.tx_carid)) && "该停车场暂时没有包月卡".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("碧水湾停车场", text(act, R.id.tx_parkid));
		act.findViewById(R.id.ll_parkid).performClick();
		ListView parks = ShadowDialog.getLatestDialog().findViewById(R.id.car_list);
		// Row 1 of the park dialog is the park that has cards; picking it sends a card-type query
		// whose answer fills in the price.
		click(parks, 1);
		TestBackend.waitFor(() -> "80.00".equals(text(act, R.id.tx_money)));
		// The first card type, priced 80.00, runs one month from today; LocalDate clamps the day,
		// so picking it on 2030-01-31 gives 2030-02-28.
		assertEquals(LocalDate.now().plusMonths(1).toString(), text(act, R.id.tx_endtime));
		return act;
	}

	/** 新办卡：改回没有包月卡的停车场，前一个停车场的卡种和价格不再显示 */
	@Test
	public void newCardParkWithoutCards() throws Exception {
		WitParkManagerMonthNewAct act = newCard();
		act.findViewById(R.id.ll_parkid).performClick();
		click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.car_list), 0);
		// Switching back to the park without cards returns no card types; settle lets that answer
		// be handled before checking that the old price is cleared and ll_yue is hidden.
		TestBackend.settle();
		assertEquals("碧水湾停车场", text(act, R.id.tx_parkid));
		assertEquals("", text(act, R.id.tx_money));
		assertEquals(View.GONE, act.findViewById(R.id.ll_yue).getVisibility());
	}

	/** 新办卡：从车牌列表选车，输入支付密码付款；卡的到期日按卡种算，余额扣款 */
	@Test
	public void newCardWithPlatePicker() throws Exception {
		WitParkManagerMonthNewAct act = newCard();
		act.findViewById(R.id.ll_carid).performClick();
		WitParkManagerMonthNewCarnumAct plates = next(act, WitParkManagerMonthNewCarnumAct.class);
		// The plate picker lists two plates; row 1 is a car that has no card at park 1.
		ListView l = rows(plates, R.id.brandid_list, 2);
		assertEquals("京A54321", cell(l, 1, R.id.title));
		click(l, 1);
		TestBackend.waitFor(() -> "京A54321".equals(text(act, R.id.tx_carid)));
		act.findViewById(R.id.tx_sub).performClick();
		payWith("666666");
		// A successful payment creates the card row for car 3 at park 1, so the test waits for the
		// store rather than the screen.
		TestBackend.waitFor(() -> card(3, 1) != null);
		assertEquals(LocalDate.now().plusMonths(1).toString(), card(3, 1).get("endDate"));
		// 1000.00 before, minus the 80.00 one-month price, gives 920.00.
		assertEquals("920.00", balance());
		// After paying, the screen opens the card list again; next asserts that the launched
		// screen is that list.
		TestBackend.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		next(act, WitParkManagerMonthAct.class);
	}

	/** 续费：从原到期日接着算，选半年卡，付款后到期日延后 6 个月 */
	@Test
	public void renewCard() throws Exception {
		WitParkManagerMonthAct list = start(WitParkManagerMonthAct.class);
		ListView l = rows(list, R.id.witmark_ykjl, 1);
		// The renew button ima_xf lives inside the row view, so the row is built with getView at
		// the first position after the headers and its button clicked.
		l.getAdapter().getView(l.getHeaderViewsCount(), null, l).findViewById(R.id.ima_xf).performClick();
		WitParkManagerMonthReNewAct act = next(list, WitParkManagerMonthReNewAct.class);
		// Renewal starts from the card's current end date, not from today.
		assertEquals("2030-06-30", text(act, R.id.tx_stasttime));
		TestBackend.waitFor(() -> "80.00".equals(text(act, R.id.tx_money)));
		// monthnew03 is the six-month option: 2030-06-30 plus six months gives 2030-12-30, priced
		// 450.00.
		act.findViewById(R.id.monthnew03).performClick();
		assertEquals("2030-12-30", text(act, R.id.tx_endtime));
		assertEquals("450.00", text(act, R.id.tx_money));
		act.findViewById(R.id.tx_sub).performClick();
		payWith("666666");
		TestBackend.waitFor(() -> "2030-12-30".equals(card(1, 1).get("endDate")));
		// 1000.00 minus 450.00 leaves 550.00.
		assertEquals("550.00", balance());
	}

	/** 续费：卡种还没查到就点提交，提示先选包月卡（不弹支付密码） */
	@Test
	public void renewBeforeCardsArrive() throws Exception {
		WitParkManagerMonthAct list = start(WitParkManagerMonthAct.class);
		ListView l = rows(list, R.id.witmark_ykjl, 1);
		l.getAdapter().getView(l.getHeaderViewsCount(), null, l).findViewById(R.id.ima_xf).performClick();
		WitParkManagerMonthReNewAct act;
		// While this block holds the store's monitor, the screen opens and submit is clicked with
		// no card type loaded, and the toast is checked before the lock is released.
		synchronized (server.store()) {// 替身先不答复卡种查询
			act = next(list, WitParkManagerMonthReNewAct.class);
			act.findViewById(R.id.tx_sub).performClick();
			assertEquals("请先选择包月卡", ShadowToast.getTextOfLatestToast());
		}
		// Once the lock is released the held query is answered and the price appears, so the
		// screen recovers after the early submit.
		TestBackend.waitFor(() -> "80.00".equals(text(act, R.id.tx_money)));
	}

	/** 办卡记录：所有办过的卡和审核状态 */
	@Test
	public void cardRecords() throws Exception {
		WitParkManagerMonthAct list = start(WitParkManagerMonthAct.class);
		list.findViewById(R.id.bkjl_right).performClick();
		WitParkManagerMonthRecodeAct act = next(list, WitParkManagerMonthRecodeAct.class);
		// Records list every card applied for, including the rejected one, so there are two rows
		// here against the single certified card in the card list.
		ListView l = rows(act, R.id.witmark_bkjl, 2);
		assertEquals("已认证", cell(l, 0, R.id.ima_xf));
		assertEquals("碧水湾停车场", cell(l, 1, R.id.tx_parkid));
		assertEquals("认证未通过", cell(l, 1, R.id.ima_xf));
		assertEquals("半年卡服务", cell(l, 1, R.id.typename));
	}

	/** 规则：已在该停车场有卡的车辆不能再新办（应续费）；支付密码错误不办卡不扣款 */
	@Test
	public void cardAlreadyHeldAndWrongPassword() throws Exception {
		WitParkManagerMonthNewAct act = newCard();
		// The preselected car already has a card at park 1 (the one in the card list), so the
		// server refuses the purchase even with the right password.
		act.findViewById(R.id.tx_sub).performClick();
		payWith("666666");
		TestBackend.waitFor(() -> "该车辆已办理此停车场的月卡，请续费".equals(ShadowToast.getTextOfLatestToast()));
		act.findViewById(R.id.ll_carid).performClick();
		WitParkManagerMonthNewCarnumAct plates = next(act, WitParkManagerMonthNewCarnumAct.class);
		click(rows(plates, R.id.brandid_list, 2), 1);
		TestBackend.waitFor(() -> "京A54321".equals(text(act, R.id.tx_carid)));
		act.findViewById(R.id.tx_sub).performClick();
		// 123456 is the login password, not the payment password 666666, so the payment is
		// refused.
		payWith("123456");
		TestBackend.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Neither failure charged anything or created a card for car 3.
		assertEquals("1000.00", balance());
		assertNull(card(3, 1));
	}
}
