/*
 * Tests the repair-request list and its detail screen, where the user confirms or rejects a repair
 * result. detail() opens PersonalRepairAct, waits for the default tab, switches to the second tab,
 * clicks one row and builds PersonalRepairDetailsAct from the recorded intent. It waits for the
 * server data at every step. Each test then clicks one answer, waits for the buttons to hide, and
 * reads the new status back from the server store through status().
 */
package com.syroto.yihome.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import yihome.backend.BackendServer;

/** 我的报修：按状态列表，详情中确认或不确认维修结果 */
@RunWith(RobolectricTestRunner.class)
public class RepairTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start("src/test/resources/personal.json");
		TestBackend.login(RuntimeEnvironment.getApplication(), "13800000000", "123456");
	}

	@After
	public void tearDown() throws Exception {
		TestBackend.stop(server);
	}

	/**
	 * Reads a user_repair row's status as a string, e.g. "4" after the confirm test.
	 */
	private String status(int id) {
		return server.store().get("user_repair", id).get("status").toString();
	}

	/** 待确认标签下点第 row 条，打开其详情 */
	private PersonalRepairDetailsAct detail(int row) throws Exception {
		// Both the img_wu view and the list adapter must be ready, meaning the default tab has
		// loaded, before the tab is switched.
		PersonalRepairAct act = Robolectric.buildActivity(PersonalRepairAct.class).setup().get();
		TestBackend.waitFor(() -> act.findViewById(R.id.img_wu).getVisibility() == View.VISIBLE
				&& ((ListView) act.findViewById(R.id.personal_repair_list)).getAdapter() != null);
		act.findViewById(R.id.tabrb2).performClick();
		ListView list = (ListView) act.findViewById(R.id.personal_repair_list);
		// The second tab must hold exactly the two fixture rows the tests pick by position 0 and
		// 1.
		TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.performItemClick(null, row, row);
		Intent intent = shadowOf(act).getNextStartedActivity();
		PersonalRepairDetailsAct d = Robolectric.buildActivity(PersonalRepairDetailsAct.class, intent).setup().get();
		// The detail is ready once the answer buttons in ll_btn show and the detail text has
		// arrived.
		TestBackend.waitFor(() -> d.findViewById(R.id.ll_btn).getVisibility() == View.VISIBLE
				&& ((TextView) d.findViewById(R.id.personal_detail_detail)).getText().length() > 0);
		return d;
	}

	@Test
	public void confirmRepairResultCompletesIt() throws Exception {
		PersonalRepairDetailsAct d = detail(1);
		assertEquals("水电维修：厨房插座没电", ((TextView) d.findViewById(R.id.personal_detail_detail)).getText().toString());
		d.findViewById(R.id.tx_ok).performClick();
		TestBackend.waitFor(() -> d.findViewById(R.id.ll_btn).getVisibility() == View.GONE);
		// Row 1 is repair 1; confirming sets its status to 4.
		assertEquals("4", status(1));
	}

	@Test
	public void rejectRepairResultReopensIt() throws Exception {
		// Row 0 is repair 2, so the list shows it first; rejecting sets its status to 2 and writes
		// a repair_log entry for it.
		PersonalRepairDetailsAct d = detail(0);
		d.findViewById(R.id.tx_no).performClick();
		TestBackend.waitFor(() -> d.findViewById(R.id.ll_btn).getVisibility() == View.GONE);
		assertEquals("2", status(2));
		assertEquals("用户不确认维修结果", server.store().find("repair_log", "userRepairId", 2).get("logContent"));
	}
}
