/*
 * Robolectric tests of the record screens. They cover door-opening records grouped by day in an
 * expandable list, and the Bluetooth and QR invitation lists. Each test opens its screen, waits
 * for the adapter and checks what a row shows. It then deletes through a long press confirmed in a
 * dialog and checks the backend store.
 */
package com.syroto.yihome.activity.openclose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.openclose.activity.KmgmCodeRecordAct;
import com.syroto.yihome.activity.openclose.activity.KmgmYiyRecordAct;
import com.syroto.yihome.activity.openclose.activity.KmgmYiyYQRecordAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 开门记录与邀请记录：列表、长按删除 */
@RunWith(RobolectricTestRunner.class)
public class KmgmRecordsTest extends DoorTest {

	private <T extends Activity> T open(Class<T> screen) {
		// Builds and resumes any activity class from an explicit intent.
		return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
	}

	/** 长按列表的一行，在确认框点“确认”，等删除的答复 */
	private static void longPressAndConfirm(AdapterView<?> list, int position) throws Exception {
		// The long-click listener is called directly with a null view, and the position is passed
		// as the id as well. The mall_dialog_qd button of the latest dialog then confirms.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		ShadowDialog.getLatestDialog().findViewById(R.id.mall_dialog_qd).performClick();
		// Waiting for the success toast means the later checks see the store after the deletion.
		TestBackend.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void openRecordsAreGroupedByDayAndADayIsDeleted() throws Exception {
		KmgmYiyRecordAct act = open(KmgmYiyRecordAct.class);
		ExpandableListView list = (ExpandableListView) act.findViewById(R.id.kmgm_yiy_record_list);
		TestBackend.waitFor(() -> list.getExpandableListAdapter() != null);
		assertEquals(View.VISIBLE, list.getVisibility());
		// The stored records fall on two days, which gives two groups.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		// 第一天展开后，第二天的标题在第 3 行
		list.expandGroup(0);
		// With the first day expanded to a single record, the flat positions are: its header at 0,
		// that record at 1, and the next day's header at 2.
		longPressAndConfirm(list, 2);
		// Exactly one door_log row remains, dated in the first group, and the adapter drops to one
		// group.
		assertEquals(1, server.store().table("door_log").size());
		assertEquals("2024-05-02", server.store().table("door_log").get(0).get("createtime").toString().substring(0, 10));
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void bluetoothInvitationsAreListedAndDeleted() throws Exception {
		KmgmYiyYQRecordAct act = open(KmgmYiyYQRecordAct.class);
		ListView list = (ListView) act.findViewById(R.id.kmgm_yq_record_list);
		TestBackend.waitFor(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("摇一摇邀请", ((TextView) row.findViewById(R.id.openclose_yiy_record_name)).getText().toString());
		assertEquals("门锁：小区东门", ((TextView) row.findViewById(R.id.openclose_yiy_record_lock)).getText().toString());
		longPressAndConfirm(list, 0);
		// No bt invite row remains, and the empty-state image img_wu becomes visible.
		assertNull(server.store().find("door_invite", "catego", "bt"));
		assertEquals(View.VISIBLE, act.findViewById(R.id.img_wu).getVisibility());
	}

	@Test
	public void qrInvitationsShowExpiryAndAreDeleted() throws Exception {
		KmgmCodeRecordAct act = open(KmgmCodeRecordAct.class);
		ListView list = (ListView) act.findViewById(R.id.kmgm_yq_record_list);
		TestBackend.waitFor(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("二维码邀请", ((TextView) row.findViewById(R.id.openclose_yiy_record_name)).getText().toString());
		// The row built for the stored QR invite shows its overdue marker.
		assertEquals(View.VISIBLE, row.findViewById(R.id.openclose_yiy_record_overdue).getVisibility());
		longPressAndConfirm(list, 0);
		assertNull(server.store().find("door_invite", "catego", "qr"));
	}
}
