/*
 * Robolectric tests of the alarm recording list, reached two ways: from the play screen's alarm
 * button, and from a home-alarm message without visiting the camera list first. Recordings are
 * inserted into the lc_record table for today, so the expected times depend on the local clock and
 * time zone.
 */
package com.syroto.yihome.activity.homesecurity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.personal.PersonalMSGAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import yihome.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class DaHuaAlarmListActivityTest extends SecurityTestBase {
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 播放画面的“报警记录”：今天提醒时段（07-22 点）里的云录像和设备录像；点云录像播放 */
	@Test
	public void listsTodaysRecordingsAndPlaysOne() throws Exception {
		start("13800000000");
		wifi();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Only C1 at 08:00 and C2 at 12:10 fall in the 07-22 window, so the cloud list shows two
		// rows, and L1 is the only device recording. Each end time swaps ":00:" for ":01:", so
		// 08:00:00 ends at 08:01:00.
		for (Object[] r : new Object[][] { { "cloud", "C1", "08:00:00" }, { "cloud", "C2", "12:10:00" }, { "cloud", "C3", "23:30:00" },
				{ "local", "L1", "09:00:00" } })
			server.store().insert("lc_record", Store.row("deviceId", "4K01234567ABCDE", "type", r[0], "recordId", r[1], "beginTime",
					today + " " + r[2], "endTime", today + " " + r[2].toString().replace(":00:", ":01:"), "thumbUrl", ""));
		DaHuaPlayActivity play = play("1");
		play.findViewById(R.id.realplay_bj_btn).performClick();
		DaHuaAlarmListActivity act = Robolectric.buildActivity(DaHuaAlarmListActivity.class, shadowOf(play).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) act.findViewById(R.id.myorderformlist);
		TestBackend.waitFor(() -> rows(lv) == 2);
		assertEquals("客厅", text(item(lv, 0), R.id.camera_name_tv));
		assertEquals(today + " 08:00:00", text(item(lv, 0), R.id.camera_name_tv1));

		// btn_ysy switches to device recordings and leaves only L1; btn_ksy switches back to the
		// two cloud clips.
		act.findViewById(R.id.btn_ysy).performClick();
		TestBackend.waitFor(() -> rows(lv) == 1);
		assertEquals(today + " 09:00:00", text(item(lv, 0), R.id.camera_name_tv1));
		act.findViewById(R.id.btn_ksy).performClick();
		TestBackend.waitFor(() -> rows(lv) == 2);

		// Opens the second cloud clip, C2 at 12:10, in the landscape player.
		item(lv, 1).findViewById(R.id.item_icon_area).performClick();
		Intent intent = shadowOf(act).getNextStartedActivity();
		DaHuaAlarmPlayActivity player = landscape(DaHuaAlarmPlayActivity.class, intent);
		View btn = player.findViewById(R.id.realplay_play_btn);
		btn.performClick();
		// Playback shows as the button's background coming from the stop selector.
		TestBackend.waitFor(() -> btn.getBackground() != null
				&& shadowOf(btn.getBackground()).getCreatedFromResId() == R.drawable.homesecurity_play_stop_selector);
		// Playback puts exactly one view into the live window.
		assertEquals(1, ((android.view.ViewGroup) player.findViewById(R.id.live_window_content)).getChildCount());
	}

	/** 消息中心的家庭报警（HOME004）：没先打开摄像头列表，也登录乐橙，列出报警时刻前后的云录像 */
	@Test
	public void alarmMessageListsTheRecordingOfItsMoment() throws Exception {
		start("13800000000");
		String at = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 10:00:00";
		// waringTime is the epoch seconds of today 10:00 in the default time zone, matching the
		// clip inserted below.
		long waring = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(at).getTime() / 1000;
		server.store().insert("lc_record", Store.row("deviceId", "4K01234567ABCDE", "type", "cloud", "recordId", "A1", "beginTime", at,
				"endTime", at.replace(":00:00", ":01:00"), "thumbUrl", ""));
		// customParam is JSON that holds HOME004 as type, the class to open, and the camera's
		// serial, alarm time in seconds and name.
		server.store().insert("message_log", Store.row("userId", 1, "title", "家庭报警", "content", "客厅有异常", "createTime", at, "readStatus", "0",
				"customParam", "{\"typeKey\":\"HOME004\",\"androidClass\":\"" + DaHuaAlarmListActivity.class.getName()
						+ "\",\"data\":{\"deviceSerial\":\"4K01234567ABCDE\",\"waringTime\":\"" + waring + "\",\"deviceName\":\"客厅\"}}"));
		PersonalMSGAct msgs = Robolectric.buildActivity(PersonalMSGAct.class).setup().get();
		LinearLayout messages = (LinearLayout) msgs.findViewById(R.id.ll_list);
		TestBackend.waitFor(() -> messages.getChildCount() == 1);
		// Tapping the message starts the class named in androidClass, which the test builds from
		// the recorded intent.
		messages.getChildAt(0).performClick();
		DaHuaAlarmListActivity act = Robolectric.buildActivity(DaHuaAlarmListActivity.class, shadowOf(msgs).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) act.findViewById(R.id.myorderformlist);
		// Only the 10:00 clip at the alarm time is expected.
		TestBackend.waitFor(() -> rows(lv) == 1);
		assertEquals(at, text(item(lv, 0), R.id.camera_name_tv1));
	}
}
