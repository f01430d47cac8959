/*
 * Walks the whole add flow for a new DAHUA camera. A scanned serial on the list screen leads to
 * the add screen, where a Wi-Fi password is entered and confirmed. The test then expects a monitor
 * row for the logged-in user, a device row tied to the phone, and a success dialog. It also
 * expects no second add and RESULT_OK once the dialog is confirmed.
 */
package com.syroto.yihome.activity.homesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DaHuaAddActivityTest extends SecurityTestBase {
	/** 扫码后添加大华摄像头：配网成功后在乐橙绑定，再存进后台；确认后回到列表 */
	@Test
	public void pairsBindsAndAddsCamera() throws Exception {
		start("13800000000");
		DaHuaActivity list = Robolectric.buildActivity(DaHuaActivity.class, new Intent()).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.listview);
		TestBackend.waitFor(() -> rows(lv) == 2);
		ShadowActivity sl = shadowOf(list);
		list.findViewById(R.id.map_right).performClick();
		sl.receiveResult(sl.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("result", "4K0NEWCAMERA0001"));
		// The add screen opens only after the serial check answers, so the wait is for its intent.
		TestBackend.waitFor(() -> sl.peekNextStartedActivity() != null);

		DaHuaAddActivity act = Robolectric.buildActivity(DaHuaAddActivity.class, sl.getNextStartedActivity()).setup().get();
		assertEquals("4K0NEWCAMERA0001", ((TextView) act.findViewById(R.id.tv_number)).getText().toString());
		((EditText) act.findViewById(R.id.editText2)).setText("wifi-pass");
		act.findViewById(R.id.tv_right).performClick();
		// Confirms the dialog that appears after tv_right is clicked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		TestBackend.waitFor(() -> server.store().find("monitor", "monitorCuid", "4K0NEWCAMERA0001") != null);
		Map<String, Object> cam = server.store().find("monitor", "monitorCuid", "4K0NEWCAMERA0001");
		assertEquals("DAHUA", cam.get("monitorType"));
		assertEquals(1L, cam.get("userId"));
		assertEquals("13800000000", server.store().get("lc_device", 2).get("phone"));
		TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.dia_sure) != null);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("添加成功", ((TextView) done.getWindow().findViewById(R.id.dia_tx1)).getText().toString());
		// 配网成功只绑定、添加一次
		long end = System.currentTimeMillis() + 1500;
		TestBackend.waitFor(() -> System.currentTimeMillis() > end);
		assertFalse(ShadowToast.showedToast("该摄像头已被添加"));
		done.getWindow().findViewById(R.id.dia_sure).performClick();
		assertTrue(act.isFinishing());
		// -1 is RESULT_OK.
		assertEquals(-1, shadowOf(act).getResultCode());
	}
}
