/*
 * Tests the recording list and the playback screen. Clicking the record button twice on the play
 * screen starts and stops one recording. The hf button's intent opens the list, and a cell opens a
 * player that gets the recording as a Radio extra and plays it in a VideoView.
 */
package com.syroto.yihome.activity.homesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.VideoView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.homesecurity.model.Radio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DaHuaVideosActivityTest extends SecurityTestBase {
	/** 大华手机录像：播放画面录的像在“手机录像”里，点开用 VideoView 播放 */
	@Test
	public void listsAndPlaysDahuaRecording() throws Exception {
		start("13800000000");
		sdCard();
		wifi();
		DaHuaPlayActivity play = play("1");
		// Clicking twice starts and then stops one recording, so the list should hold one item.
		play.findViewById(R.id.realplay_video_btn).performClick();
		play.findViewById(R.id.realplay_video_btn).performClick();
		// Robolectric does not launch the started activity, so the list is built from the captured
		// intent.
		play.findViewById(R.id.realplay_hf_btn).performClick();
		DaHuaVideosActivity act = Robolectric.buildActivity(DaHuaVideosActivity.class, shadowOf(play).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) act.findViewById(R.id.gridview);
		TestBackend.waitFor(() -> grid.getAdapter().getCount() == 1);

		item(grid, 0).findViewById(R.id.ll_1).performClick();
		Intent intent = shadowOf(act).getNextStartedActivity();
		// The cell passes the recording as a Serializable Radio whose url is the .mp4 path.
		Radio radio = (Radio) intent.getSerializableExtra("radio");
		assertTrue(radio.getRadioUrl().endsWith(".mp4"));
		DaHuaVideosCheckActivity check = Robolectric.buildActivity(DaHuaVideosCheckActivity.class, intent).setup().get();
		// The VideoView is shown only after iv_play is clicked.
		check.findViewById(R.id.iv_play).performClick();
		VideoView video = (VideoView) check.findViewById(R.id.vmp_player);
		assertEquals(View.VISIBLE, video.getVisibility());
		assertEquals("file://" + radio.getRadioUrl(), shadowOf(video).getVideoURIString());
	}
}
