/*
 * Drives TUTKAlarmActivity and TUTKAlarmListActivity under Robolectric against the backend that
 * start(...) brings up, using the SecurityTestBase helpers open, camera, rows, item, row and
 * server. The first test checks the list of alarm days and deletes one day with a long press and
 * the confirm dialog. The second test opens a day's pictures, shows one picture in ImageActivity
 * and deletes a single alarm. Each step that depends on backend data is followed by
 * TestBackend.waitFor, which polls until the condition holds.
 */
package com.syroto.yihome.activity.homesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class TUTKAlarmActivityTest extends SecurityTestBase {
	/** 1x1 的 png 图片 */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";

	/**
	 * Casts the found view to TextView, so it throws ClassCastException if the id names another
	 * kind of view and NullPointerException if the id is not in v.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 报警日期（新的在前），长按删掉一天 */
	@Test
	public void listsAlarmDaysAndDeletesADay() throws Exception {
		start("13800000000");
		TUTKAlarmActivity act = open(TUTKAlarmActivity.class, "info", camera("2"));
		ListView lv = (ListView) act.findViewById(R.id.listview);
		// The store data yields two days, and row 0 holds the newer one, as the next assertion
		// checks.
		TestBackend.waitFor(() -> rows(lv) == 2);
		assertEquals("2024-05-02", text(item(lv, 0), R.id.tv_name));
		// The long press goes to the ll_item view inside the row, not to the ListView item itself.
		item(lv, 0).findViewById(R.id.ll_item).performLongClick();
		// The delete only runs once dia_sure in the latest AlertDialog is clicked. Without that
		// click nothing is removed.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.dia_sure).performClick();
		TestBackend.waitFor(() -> rows(lv) == 1);
		// Deleting the 2024-05-02 day removes alarm row 3, and the monitor_alarm table is left
		// with two rows.
		assertNull(row("monitor_alarm", 3));
		assertEquals(2, server.store().table("monitor_alarm").size());
	}

	/** 点一天：那天的报警图片；点图片看大图，长按删掉一条 */
	@Test
	public void opensTheDaysPictures() throws Exception {
		start("13800000000");
		// Saves the decoded PNG on the server and points alarm 2 at it, so the picture screen has
		// real image bytes to load.
		String pic = server.saveFile("a2.png", Base64.getDecoder().decode(PNG));
		row("monitor_alarm", 2).put("pictureUrl", pic);
		TUTKAlarmActivity days = open(TUTKAlarmActivity.class, "info", camera("2"));
		ListView dl = (ListView) days.findViewById(R.id.listview);
		TestBackend.waitFor(() -> rows(dl) == 2);
		// Row 1 is the older day, whose list page shows the title 05-01 below.
		item(dl, 1).findViewById(R.id.ll_item).performClick();
		// Robolectric records the Intent instead of starting the activity, so the list activity is
		// built by hand from it, extras included.
		Intent intent = shadowOf(days).getNextStartedActivity();
		TUTKAlarmListActivity act = Robolectric.buildActivity(TUTKAlarmListActivity.class, intent).setup().get();
		ListView lv = (ListView) act.findViewById(R.id.listview);
		TestBackend.waitFor(() -> rows(lv) == 2);
		assertEquals("05-01", text(act.getWindow().getDecorView(), R.id.map_right));
		assertEquals("2024-05-01 21:14:40", text(item(lv, 0), R.id.camera_name_tv1));
		item(lv, 0).performClick();
		ImageActivity image = Robolectric.buildActivity(ImageActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		ImageView img = (ImageView) image.findViewById(R.id.img);
		// The drawable turning into a BitmapDrawable shows that the picture was fetched and
		// decoded.
		TestBackend.waitFor(() -> img.getDrawable() instanceof BitmapDrawable);
		// The long press goes back to the list activity, which is still alive after ImageActivity
		// was built.
		item(lv, 1).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.dia_sure).performClick();
		TestBackend.waitFor(() -> rows(lv) == 1);
		// Deleting list row 1 removes alarm 1 from the store and leaves one row on screen.
		assertNull(row("monitor_alarm", 1));
	}
}
