/*
 * Robolectric tests for the live-view screen, using camera "1" (Dahua type, serial
 * 4K01234567ABCDE) and camera "2" (TUTK). Each test logs in through SecurityTestBase.start and
 * usually marks the phone as on wifi. It then opens the screen through play(), which builds it in
 * landscape with the camera object taken from the real list screen. Results are checked through
 * view state, toasts, rows in the test server's store and files on the SD card. Asynchronous work
 * is awaited with TestBackend.waitFor rather than asserted right after a click.
 */
package com.syroto.yihome.activity.homesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DaHuaPlayActivityTest extends SecurityTestBase {
	/**
	 * Returns the drawable resource id the background was created from, so a button's state can be
	 * compared with an R.drawable id instead of a Drawable instance.
	 */
	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** 大华实时视频：乐橙开始出画面后去掉加载提示；切清晰度重新拉流；对讲；静音 */
	@Test
	public void playsDahuaLiveViewQualityTalkAndMute() throws Exception {
		start("13800000000");
		// Without wifi() the mobile-data prompt from asksBeforePlayingOnMobileData would come up
		// first, and the loading view would not go away by itself.
		wifi();
		DaHuaPlayActivity act = play("1");
		View loading = act.findViewById(R.id.live_play_load);
		TestBackend.waitFor(() -> loading.getVisibility() == View.GONE);
		// A single child in the live window shows that the play window was attached once.
		assertEquals(1, ((ViewGroup) act.findViewById(R.id.live_window_content)).getChildCount());
		TextView hd = (TextView) act.findViewById(R.id.realplay_hd_btn);
		assertEquals("高清", hd.getText().toString());
		// The label flips from 高清 to 标清 synchronously on click, but the stream is pulled again
		// afterwards, so the test waits for loading to clear a second time.
		hd.performClick();
		assertEquals("标清", hd.getText().toString());
		TestBackend.waitFor(() -> loading.getVisibility() == View.GONE);

		View talk = act.findViewById(R.id.realplay_talk_btn);
		// The order matters: the first click must give the disabel drawable and the second must
		// give disabel1.
		talk.performClick();
		assertEquals(R.drawable.homesecurity_play_talk_disabel, background(talk));
		talk.performClick();
		assertEquals(R.drawable.homesecurity_play_talk_disabel1, background(talk));

		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The volume is set to 5 first so the mute toggle has a nonzero level to save and restore,
		// going 5, then 0, then 5.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		act.findViewById(R.id.realplay_sound_btn).performClick(); // 静音
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		act.findViewById(R.id.realplay_sound_btn).performClick(); // 恢复音量
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/** 手机网络下先提示流量：取消就关闭，继续才播放 */
	@Test
	public void asksBeforePlayingOnMobileData() throws Exception {
		// There is no wifi() call here, so the active network stays at the shadow's default, which
		// this test expects the screen to treat as mobile data and ask first.
		start("13800000000");
		DaHuaPlayActivity act = play("1");
		// In this prompt the positive button is the cancel choice. The activity only reports
		// finishing after the main looper is drained.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(act.isFinishing());
		// A fresh screen shows the prompt again. Loading stays visible until the negative
		// (continue) button is clicked.
		act = play("1");
		View loading = act.findViewById(R.id.live_play_load);
		assertEquals(View.VISIBLE, loading.getVisibility());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestBackend.waitFor(() -> loading.getVisibility() == View.GONE);
	}

	/** TUTK 实时视频：点播放后经 P2P 连上摄像头，播放器播 avapi 流；清晰度按钮显示摄像头的画质，点它切换，重连后读回 */
	@Test
	public void playsTutkLiveViewAndSwitchesQuality() throws Exception {
		start("13800000000");
		wifi();
		DaHuaPlayActivity act = play("2");
		cellcom.video.VideoMiniPlayer player = (cellcom.video.VideoMiniPlayer) act.findViewById(R.id.mini_player);
		// The TUTK camera plays nothing until the play button is clicked. The wait needs both a
		// playing player and the connection toast.
		act.findViewById(R.id.realplay_play_btn).performClick();
		TestBackend.waitFor(() -> player.isPlaying() && "设备连接成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, act.findViewById(R.id.player_layout).getVisibility());
		TextView hd = (TextView) act.findViewById(R.id.realplay_hd_btn);
		// The initial 标清 label is the quality read from the camera, not a default set on the
		// button.
		assertEquals("标清", hd.getText().toString());
		// 等画面读完摄像头的画面模式（切画质时会清掉还没读的回应）
		TestBackend.waitFor(() -> readingMode(act));
		// Waiting first for true and then for false makes sure the mode read has both started and
		// finished. A single check for false could pass before the read begins.
		TestBackend.waitFor(() -> !readingMode(act));

		hd.performClick();
		assertEquals("高清", hd.getText().toString());
		hd.setText(""); // 设好后画面重连，按钮再读摄像头的画质
		// The label only comes back as 高清 if the camera kept the new setting across the reconnect.
		TestBackend.waitFor(() -> "高清".equals(hd.getText().toString()));
		assertTrue(ShadowToast.showedToast("设备视频质量设置成功，摄像机重启中，请耐心等待10秒左右"));
	}

	/**
	 * Reads the activity's private isMode flag. If the field is renamed or removed, the test fails
	 * with an AssertionError.
	 */
	private static boolean readingMode(DaHuaPlayActivity act) {
		try {
			java.lang.reflect.Field f = DaHuaPlayActivity.class.getDeclaredField("isMode");
			f.setAccessible(true);
			return f.getBoolean(act);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** 云台：方向键发给乐橙；翻转画面 */
	@Test
	public void movesAndFlipsDahuaCamera() throws Exception {
		start("13800000000");
		wifi();
		DaHuaPlayActivity act = play("1");
		act.findViewById(R.id.realplay_top_btn).performClick();
		// The server keeps the last PTZ command as text in lc_device row 1. The regex accepts h=0
		// or h=0.0, so integer or float formatting both pass. The top button sends v=0.1 and the
		// command ends in "short".
		TestBackend.waitFor(() -> String.valueOf(server.store().get("lc_device", 1).get("ptz")).matches("move h=0(\\.0)? v=0\\.1 .*short"));
		act.findViewById(R.id.realplay_left_btn).performClick();
		// The left button gives h=-0.1 with v at zero.
		TestBackend.waitFor(() -> String.valueOf(server.store().get("lc_device", 1).get("ptz")).matches("move h=-0\\.1 v=0(\\.0)? .*"));
		act.findViewById(R.id.realplay_ptz_btn).performClick();
		// Flipping the picture is stored as the device's direction "reverse".
		TestBackend.waitFor(() -> "reverse".equals(server.store().get("lc_device", 1).get("direction")));
	}

	/** 抓拍、录像存到 SD 卡的 <app_name1>/<用户名>/image|video/<序列号>/ */
	@Test
	public void snapshotsAndRecordsDahuaView() throws Exception {
		start("13800000000");
		// The SD card is mounted before the screen opens, so the capture and record buttons find
		// storage with free space.
		File sd = sdCard();
		wifi();
		DaHuaPlayActivity act = play("1");
		// Files go under <app_name1>/<username>/, here 13800000000.
		File dir = new File(sd, context.getString(R.string.app_name1) + "/13800000000");
		act.findViewById(R.id.realplay_previously_btn).performClick();
		assertEquals("抓拍成功", ShadowToast.getTextOfLatestToast());
		// One snapshot must give exactly one file in the image folder for the camera serial.
		assertEquals(1, new File(dir, "image/4K01234567ABCDE").list().length);
		act.findViewById(R.id.realplay_video_btn).performClick();
		assertEquals("开始录像成功", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.realplay_video_btn).performClick();
		assertEquals("结束录像成功", ShadowToast.getTextOfLatestToast());
		// list()[0] needs at least one file, so this also checks that the start-then-stop pair
		// wrote a recording.
		assertTrue(new File(dir, "video/4K01234567ABCDE").list()[0].endsWith(".mp4"));
	}
}
