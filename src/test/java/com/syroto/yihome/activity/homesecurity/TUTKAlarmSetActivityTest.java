/*
 * Checks TUTKAlarmSetActivity as reached from DaHuaSetActivity through the ll_szbjjh row, for
 * camera "1" and camera "2". For camera 1 the test changes the reminder hours with the wheel
 * dialog, turns push off, and then checks the saved monitor row and the result sent back. For
 * camera 2 it turns on the detection switch and checks that a fresh visit reads it back as on, and
 * that the saved ifSon follows the push switch. Each save finishes the activity with result code
 * 10009, and every test waits for isFinishing before it reads the store.
 */
package com.syroto.yihome.activity.homesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class TUTKAlarmSetActivityTest extends SecurityTestBase {
	/** 大华摄像头的报警计划：从设置进入，改提醒时间、关推送，保存后回给设置；短信、电话提醒保持原样 */
	@Test
	public void savesDahuaAlarmPlan() throws Exception {
		start("13800000000");
		// ifSms and ifIvr are set to Y first so the test can show that saving leaves them as they
		// were.
		row("monitor", 1).put("ifSms", "Y");
		row("monitor", 1).put("ifIvr", "Y");
		DaHuaSetActivity set = open(DaHuaSetActivity.class, "info", camera("1"));
		set.findViewById(R.id.ll_szbjjh).performClick();
		// For camera 1 the plan opens at once on click, so the Intent is read without waiting.
		// alarmPlan waits instead, because for camera 2 the detection state is read first.
		Intent intent = shadowOf(set).getNextStartedActivity();
		TUTKAlarmSetActivity act = Robolectric.buildActivity(TUTKAlarmSetActivity.class, intent).setup().get();
		ToggleButton push = (ToggleButton) act.findViewById(R.id.tb_monitor_alarm_set_alarm_push_switch);
		TextView time = (TextView) act.findViewById(R.id.tv_monitor_alarm_set_time);
		// This is the state loaded from monitor row 1: push on and hours 07:00 - 22:00.
		assertTrue(push.isChecked());
		assertEquals("07:00 - 22:00", time.getText().toString());

		act.findViewById(R.id.layout_alarm_time).performClick();
		// Item 8 on the start wheel and item 19 on the end wheel come out as 08:00 and 20:00 once
		// tv_ok is clicked.
		Dialog dlg = ShadowDialog.getLatestDialog();
		((WheelView) dlg.findViewById(R.id.wv_monitor_alarm_set_alarm_time_dialog_start_time)).setCurrentItem(8);
		((WheelView) dlg.findViewById(R.id.wv_monitor_alarm_set_alarm_time_dialog_end_time)).setCurrentItem(19);
		dlg.findViewById(R.id.tv_ok).performClick();
		assertEquals("08:00 - 20:00", time.getText().toString());
		// A single click turns push off from its starting on state.
		push.performClick();
		act.findViewById(R.id.btn_save).performClick();

		TestBackend.waitFor(() -> act.isFinishing());
		assertEquals(10009, shadowOf(act).getResultCode());
		// With push off, ifSon and ifMms are saved as N while ifSms and ifIvr keep Y. The hours
		// are stored as the two-digit strings 08 and 20.
		assertEquals("N", row("monitor", 1).get("ifSon"));
		assertEquals("Y", row("monitor", 1).get("ifSms"));
		assertEquals("N", row("monitor", 1).get("ifMms"));
		assertEquals("Y", row("monitor", 1).get("ifIvr"));
		assertEquals("08", row("monitor", 1).get("sonBeginTime"));
		assertEquals("20", row("monitor", 1).get("sonEndTime"));
		// The end hour is also put in the result Intent that goes back to the settings screen.
		assertEquals("20", shadowOf(act).getResultIntent().getStringExtra("sonEndTime"));
	}

	/** TUTK 摄像头的报警计划：设置页读出摄像头的移动侦测（关着）；打开并保存后摄像头开着侦测，再进来读出开着 */
	@Test
	public void savesTutkAlarmState() throws Exception {
		start("13800000000");
		DaHuaSetActivity set = open(DaHuaSetActivity.class, "info", camera("2"));
		TUTKAlarmSetActivity act = alarmPlan(set);
		ToggleButton alarm = (ToggleButton) act.findViewById(R.id.tb_monitor_alarm_set_alarm_switch);
		// Camera 2 starts with detection off.
		assertFalse(alarm.isChecked());
		alarm.performClick();
		act.findViewById(R.id.btn_save).performClick();
		TestBackend.waitFor(() -> act.isFinishing());
		assertEquals(10009, shadowOf(act).getResultCode());
		// A second alarm-plan activity is built from the same settings screen. Its switch being
		// checked shows the saved state was read back.
		assertTrue(((ToggleButton) alarmPlan(set).findViewById(R.id.tb_monitor_alarm_set_alarm_switch)).isChecked());
	}

	/** TUTK 摄像头推送原为开、侦测关着：打开报警并保存后，存下的推送与推送开关一致（开） */
	@Test
	public void savesTutkPushAsTheSwitchShows() throws Exception {
		start("13800000000");
		TUTKAlarmSetActivity act = alarmPlan(open(DaHuaSetActivity.class, "info", camera("2")));
		act.findViewById(R.id.tb_monitor_alarm_set_alarm_switch).performClick();
		ToggleButton push = (ToggleButton) act.findViewById(R.id.tb_monitor_alarm_set_alarm_push_switch);
		// Push is already on before saving, and that matches the ifSon value of Y asserted below.
		assertTrue(push.isChecked());
		act.findViewById(R.id.btn_save).performClick();
		TestBackend.waitFor(() -> act.isFinishing());
		// Both the store and the result Intent carry ifSon = Y, the value the push switch showed.
		assertEquals("Y", row("monitor", 2).get("ifSon"));
		assertEquals("Y", shadowOf(act).getResultIntent().getStringExtra("ifSon"));
	}

	/** 点“报警计划”：TUTK 先读摄像头的移动侦测，再打开报警计划 */
	private static TUTKAlarmSetActivity alarmPlan(DaHuaSetActivity set) throws Exception {
		set.findViewById(R.id.ll_szbjjh).performClick();
		// peek leaves the Intent queued so getNextStartedActivity can take it on the next line.
		// The wait covers the time spent reading the camera before the start.
		TestBackend.waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(TUTKAlarmSetActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
	}
}
