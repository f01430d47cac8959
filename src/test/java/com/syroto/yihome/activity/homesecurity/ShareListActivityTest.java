/*
 * Tests for the share list of camera "2", reached from the owner's settings screen.
 * openFromSettings() logs in as the owner and builds the list from the intent that settings
 * started. share() fills in the add dialog. The tests check the seeded share, adding a share by
 * phone, rejected phones, toggling play rights and cancelling a share, through list rows, toasts
 * and monitor_share rows.
 */
package com.syroto.yihome.activity.homesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareListActivityTest extends SecurityTestBase {
	/** 从设置进入分享列表，按手机号分享给另一个用户 */
	private ShareListActivity openFromSettings() throws Exception {
		start("13800000000");
		DaHuaSetActivity set = open(DaHuaSetActivity.class, "info", camera("2"));
		// The share list opens only from the settings intent, so it gets the camera extras the app
		// would pass.
		set.findViewById(R.id.ll_share).performClick();
		Intent intent = shadowOf(set).getNextStartedActivity();
		return Robolectric.buildActivity(ShareListActivity.class, intent).setup().get();
	}

	private void share(ShareListActivity act, String phone) {
		act.findViewById(R.id.tx_add).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.et_content2)).setText(phone);
		dlg.findViewById(R.id.tv_ok).performClick();
	}

	@Test
	public void listsSharesAndSharesByPhone() throws Exception {
		ShareListActivity act = openFromSettings();
		ListView lv = (ListView) act.findViewById(R.id.listview);
		// The seed data holds one share, and it has play rights on.
		TestBackend.waitFor(() -> rows(lv) == 1);
		View li = item(lv, 0);
		assertEquals("李四", ((TextView) li.findViewById(R.id.tv_phone)).getText().toString());
		assertTrue(((CheckBox) li.findViewById(R.id.cb_default_car)).isChecked());
		share(act, "13700000000");
		TestBackend.waitFor(() -> rows(lv) == 2);
		// A new share is stored for the user with that phone, with videoPlay "1", meaning play is
		// allowed by default.
		assertNotNull(server.store().find("monitor_share", "monitorId", 2, "userId", 3, "videoPlay", "1"));
	}

	/** 分享给空号码、非用户、已分享的人都被拒绝 */
	@Test
	public void refusesBadPhones() throws Exception {
		ShareListActivity act = openFromSettings();
		share(act, "");
		// An empty phone is rejected straight away, so the toast is checked without waiting.
		assertEquals("分享人手机不能为空", ShadowToast.getTextOfLatestToast());
		// 13600000000 is not a registered user, and 13900000000 already has a share for this
		// camera.
		share(act, "13600000000");
		TestBackend.waitFor(() -> "该手机号不是谊家用户".equals(ShadowToast.getTextOfLatestToast()));
		share(act, "13900000000");
		TestBackend.waitFor(() -> "已分享给该用户".equals(ShadowToast.getTextOfLatestToast()));
		// Only the seeded share remains after all three rejections.
		assertEquals(1, server.store().table("monitor_share").size());
	}

	/** 取消观看权限，长按取消分享 */
	@Test
	public void togglesAndCancelsShare() throws Exception {
		ShareListActivity act = openFromSettings();
		ListView lv = (ListView) act.findViewById(R.id.listview);
		TestBackend.waitFor(() -> rows(lv) == 1);
		View li = item(lv, 0);
		// Unchecking is stored on the server as videoPlay "0".
		li.findViewById(R.id.cb_default_car).performClick();
		TestBackend.waitFor(() -> "0".equals(row("monitor_share", 1).get("videoPlay")));
		// The row is fetched again on each poll because the list may be rebuilt after the change,
		// which would leave an old view stale.
		TestBackend.waitFor(() -> !((CheckBox) item(lv, 0).findViewById(R.id.cb_default_car)).isChecked());
		// A long press opens a confirm dialog. After confirming, the row is gone from both the
		// list and the table.
		item(lv, 0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.dia_sure).performClick();
		TestBackend.waitFor(() -> rows(lv) == 0);
		assertTrue(server.store().table("monitor_share").isEmpty());
	}
}
