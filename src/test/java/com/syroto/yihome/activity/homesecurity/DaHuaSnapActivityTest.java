/*
 * Tests for the snapshot list screen, opened from the play screen after a picture has been taken.
 * snaps() captures the intent the play screen started, builds the list activity from it and waits
 * for the grid to reach the expected count. The Dahua test checks the cell contents, the image
 * viewer and select-all delete. The TUTK test goes through the preview dialog that names the
 * snapshot <name>_<time> and checks that the list shows that time.
 */
package com.syroto.yihome.activity.homesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DaHuaSnapActivityTest extends SecurityTestBase {
	/** 播放画面的“抓拍记录”：列出抓拍的图片 */
	private DaHuaSnapActivity snaps(DaHuaPlayActivity play, int count) throws Exception {
		// Robolectric records started activities but does not launch them, so the intent is taken
		// from the shadow and built by hand.
		play.findViewById(R.id.realplay_quality_btn).performClick();
		Intent intent = shadowOf(play).getNextStartedActivity();
		DaHuaSnapActivity act = Robolectric.buildActivity(DaHuaSnapActivity.class, intent).setup().get();
		GridView grid = (GridView) act.findViewById(R.id.gridview);
		TestBackend.waitFor(() -> grid.getAdapter().getCount() == count);
		return act;
	}

	/**
	 * Reads the text of the TextView with the given id inside v.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 大华抓拍：列表里有名称和时间，点开看大图；编辑、全选、删除 */
	@Test
	public void listsOpensAndDeletesDahuaSnapshots() throws Exception {
		start("13800000000");
		sdCard();
		wifi();
		DaHuaPlayActivity play = play("1");
		// The snapshot is taken before the list opens, so the grid is expected to hold exactly one
		// item.
		play.findViewById(R.id.realplay_previously_btn).performClick();
		DaHuaSnapActivity act = snaps(play, 1);
		GridView grid = (GridView) act.findViewById(R.id.gridview);
		View cell = item(grid, 0);
		assertEquals("客厅", text(cell, R.id.tv_name));
		// The time is shown as year.month.day, then two-digit hours, a colon and a space, then
		// two-digit minutes.
		assertTrue(text(cell, R.id.tv_time).matches("20\\d\\d\\.\\d+\\.\\d+ \\d\\d: \\d\\d"));
		cell.findViewById(R.id.ll_1).performClick();
		// The "url" extra is the snapshot's file path. It is checked on disk here and again after
		// the delete.
		String url = shadowOf(act).getNextStartedActivity().getStringExtra("url");
		assertTrue(new File(url).exists());

		// ll_right_operation enters edit mode, ll_all selects every cell and tx_go asks for
		// confirmation before deleting.
		act.findViewById(R.id.ll_right_operation).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.ll_delete).getVisibility());
		act.findViewById(R.id.ll_all).performClick();
		act.findViewById(R.id.tx_go).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.dia_sure).performClick();
		assertEquals(0, grid.getAdapter().getCount());
		// The delete removes the file itself, not just the list entry.
		assertFalse(new File(url).exists());
	}

	/** TUTK 抓拍（名字是 <名称>_<时间>）：预览后在列表里按时间列出 */
	@Test
	public void listsTutkSnapshotWithItsTime() throws Exception {
		start("13800000000");
		sdCard();
		wifi();
		DaHuaPlayActivity play = play("2");
		cellcom.video.VideoMiniPlayer player = (cellcom.video.VideoMiniPlayer) play.findViewById(R.id.mini_player);
		play.findViewById(R.id.realplay_play_btn).performClick();
		TestBackend.waitFor(() -> player.isPlaying() && "设备连接成功！".equals(ShadowToast.getTextOfLatestToast()));
		// For TUTK, the capture first opens a preview dialog. Its title holds the camera name and
		// the time, which starts with "20".
		play.findViewById(R.id.realplay_previously_btn).performClick();
		Dialog preview = ShadowDialog.getLatestDialog();
		assertTrue(text(preview.getWindow().getDecorView(), R.id.tv_popup_title).contains("门口_20"));
		// The snapshot is listed only after the preview is confirmed with tv_ok.
		preview.findViewById(R.id.tv_ok).performClick();
		DaHuaSnapActivity act = snaps(play, 1);
		// The list takes the time from the <name>_<time> file name and shows it in the same format
		// as Dahua snapshots.
		assertTrue(text(item((GridView) act.findViewById(R.id.gridview), 0), R.id.tv_time).matches("20\\d\\d\\.\\d+\\.\\d+ \\d\\d: \\d\\d"));
	}
}
