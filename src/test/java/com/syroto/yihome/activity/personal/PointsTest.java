/*
 * Walks the points screens in one test: the total and two task lists on IntegralMainAct, the
 * detail list it opens, and the rules page. setUp starts the backend with the personal fixture and
 * logs in, and tearDown stops it. The test changes a detail row on the server before opening the
 * detail screen, so the time that screen prints can be checked for 24-hour formatting. Each
 * follow-on screen is built from the intent the click recorded.
 */
package com.syroto.yihome.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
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

import java.text.SimpleDateFormat;

import yihome.backend.BackendServer;

/** 我的积分：总数与任务、明细、规则 */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {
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

	@Test
	public void pointsShowTotalTasksDetailAndRules() throws Exception {
		IntegralMainAct act = Robolectric.buildActivity(IntegralMainAct.class).setup().get();
		// The total fills in only after the server replies, so the test waits for the fixture's 50
		// rather than reading it at once.
		TestBackend.waitFor(() -> "50".equals(((TextView) act.findViewById(R.id.integral_num)).getText().toString()));
		// 每日任务：每日登录；一次性任务：绑定车辆
		assertEquals(1, ((ListView) act.findViewById(R.id.integral_day_list)).getAdapter().getCount());
		assertEquals(1, ((ListView) act.findViewById(R.id.integral_data_list)).getAdapter().getCount());

		// 明细时间按 24 小时制：下午 15:30 不显示成 03:30
		server.store().get("integral_detail", 1).put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-01-01 15:30").getTime());
		act.findViewById(R.id.integral_detail).performClick();
		Intent detail = shadowOf(act).getNextStartedActivity();
		// Robolectric only records the started intent, so the test builds the detail activity from
		// it itself.
		IntegralMaindetailAct details = Robolectric.buildActivity(IntegralMaindetailAct.class, detail).setup().get();
		LinearLayout rows = (LinearLayout) details.findViewById(R.id.ll_list);
		// Rows are added as child views after the reply; the fixture yields exactly one.
		TestBackend.waitFor(() -> rows.getChildCount() == 1);
		assertEquals("绑定车辆", ((TextView) rows.getChildAt(0).findViewById(R.id.tx_note)).getText().toString());
		assertEquals("2024-01-01 15:30:00", ((TextView) rows.getChildAt(0).findViewById(R.id.tx_time)).getText().toString());

		act.findViewById(R.id.personal_integnal_rule).performClick();
		IntegnalRuleAct rule = Robolectric.buildActivity(IntegnalRuleAct.class, shadowOf(act).getNextStartedActivity()).setup().get();
		String url = shadowOf((WebView) rule.findViewById(R.id.integnal_rule)).getLastLoadedUrl();
		// Passing url as the message shows the real address if the suffix check fails.
		assertTrue(url, url.endsWith("/yhm/total/fraction.htm"));
	}
}
