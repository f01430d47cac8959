package com.syroto.yihome.activity.homesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.homesecurity.business.Business;
import com.syroto.yihome.activity.homesecurity.model.DaHuaInfo;
import com.syroto.yihome.activity.homesecurity.model.DaHuaResult;
import com.syroto.yihome.activity.homesecurity.widget.MonitorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DaHuaActivityTest extends SecurityTestBase {
	/** 从首页菜单进入：我的摄像头，TUTK 交给 MonitorManager，有大华时登录乐橙；点行播放、点设置 */
	@Test
	public void listsCamerasAndOpensPlayAndSettings() throws Exception {
		start("13800000000");
		DaHuaActivity act = Robolectric.buildActivity(DaHuaActivity.class, new Intent()).setup().get();
		ListView lv = (ListView) act.findViewById(R.id.listview);
		// The list load and the token request are both asynchronous, so the wait covers both.
		TestBackend.waitFor(() -> rows(lv) == 2 && Business.getInstance().getmToken() != null);
		// In this data, row 0 is the DAHUA camera and row 1 the TUTK one.
		View dahua = item(lv, 0), tutk = item(lv, 1);
		assertEquals("客厅", ((TextView) dahua.findViewById(R.id.camera_name_tv)).getText().toString());
		assertEquals(View.GONE, dahua.findViewById(R.id.camera_name_tv1).getVisibility());
		assertEquals(View.VISIBLE, tutk.findViewById(R.id.camera_name_tv1).getVisibility());
		assertEquals("admin", MonitorManager.getInstance().getVideo("TULKZ8X8B4M8C4D9V6I7").getPassword());
		assertNotNull(server.store().find("lc_token", "phone", "13800000000"));

		dahua.performClick();
		// getNextStartedActivity removes each intent it returns, so each click below is checked
		// against its own intent.
		Intent play = shadowOf(act).getNextStartedActivity();
		assertEquals(DaHuaPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("4K01234567ABCDE", ((DaHuaInfo) play.getSerializableExtra("info")).getMonitorCuid());
		tutk.findViewById(R.id.ll_set).performClick();
		assertEquals("1", ((DaHuaInfo) shadowOf(act).getNextStartedActivity().getSerializableExtra("info")).getShareAcl());
		tutk.findViewById(R.id.camera_name_tv1).performClick();
		assertEquals(TUTKAlarmActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	/** 扫到的序列号：已添加的提示；新的带上设备类型去添加，添加后刷新列表 */
	@Test
	public void scannedSerialIsCheckedBeforeAdding() throws Exception {
		start("13800000000");
		DaHuaActivity act = Robolectric.buildActivity(DaHuaActivity.class, new Intent()).setup().get();
		ListView lv = (ListView) act.findViewById(R.id.listview);
		TestBackend.waitFor(() -> rows(lv) == 2);
		// This starts the scanner; the test never runs it and answers through receiveResult
		// instead.
		act.findViewById(R.id.map_right).performClick();
		ShadowActivity sa = shadowOf(act);
		Intent scan = sa.getNextStartedActivity();
		sa.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "4K01234567ABCDE"));
		TestBackend.waitFor(() -> "该摄像头已被添加".equals(ShadowToast.getTextOfLatestToast()));

		sa.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "4K0NEWCAMERA0001"));
		// The peek waits without removing the intent, which the next line takes.
		TestBackend.waitFor(() -> sa.peekNextStartedActivity() != null);
		Intent add = sa.getNextStartedActivity();
		assertEquals(DaHuaAddActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("4K0NEWCAMERA0001", add.getStringExtra("SN"));
		assertEquals("DAHUA", ((DaHuaResult) add.getSerializableExtra("DaHuaResult")).getMonitorType());

		// The camera row is written straight into the store, and then the add screen's result -1
		// (RESULT_OK) is delivered. The list must reload to three rows.
		server.store().insert("monitor", yihome.backend.Store.row("monitorCuid", "4K0NEWCAMERA0001", "monitorType", "DAHUA", "monitorName", "新", "userId", 1));
		sa.receiveResult(add, -1, null);
		TestBackend.waitFor(() -> rows(lv) == 3);
	}
}
