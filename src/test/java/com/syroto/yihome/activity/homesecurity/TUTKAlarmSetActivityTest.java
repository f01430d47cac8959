package com.syroto.yihome.activity.homesecurity;

import static org.junit.Assert.assertEquals;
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
	/** 大华摄像头的报警计划：从设置进入，改提醒时间、关推送，保存后回给设置 */
	@Test
	public void savesDahuaAlarmPlan() throws Exception {
		start("13800000000");
		DaHuaSetActivity set = open(DaHuaSetActivity.class, "info", camera("1"));
		set.findViewById(R.id.ll_szbjjh).performClick();
		Intent intent = shadowOf(set).getNextStartedActivity();
		TUTKAlarmSetActivity act = Robolectric.buildActivity(TUTKAlarmSetActivity.class, intent).setup().get();
		ToggleButton push = (ToggleButton) act.findViewById(R.id.tb_monitor_alarm_set_alarm_push_switch);
		TextView time = (TextView) act.findViewById(R.id.tv_monitor_alarm_set_time);
		assertTrue(push.isChecked());
		assertEquals("07:00 - 22:00", time.getText().toString());

		act.findViewById(R.id.layout_alarm_time).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		((WheelView) dlg.findViewById(R.id.wv_monitor_alarm_set_alarm_time_dialog_start_time)).setCurrentItem(8);
		((WheelView) dlg.findViewById(R.id.wv_monitor_alarm_set_alarm_time_dialog_end_time)).setCurrentItem(19);
		dlg.findViewById(R.id.tv_ok).performClick();
		assertEquals("08:00 - 20:00", time.getText().toString());
		push.performClick();
		act.findViewById(R.id.btn_save).performClick();

		TestBackend.waitFor(() -> act.isFinishing());
		assertEquals(10009, shadowOf(act).getResultCode());
		assertEquals("N", row("monitor", 1).get("ifSon"));
		assertEquals("08", row("monitor", 1).get("sonBeginTime"));
		assertEquals("20", row("monitor", 1).get("sonEndTime"));
		assertEquals("20", shadowOf(act).getResultIntent().getStringExtra("sonEndTime"));
	}
}
