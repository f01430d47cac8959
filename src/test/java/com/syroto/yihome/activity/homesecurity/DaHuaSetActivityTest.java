/*
 * Robolectric tests of the camera settings screen. Each test starts a session with start, opens
 * DaHuaSetActivity with an "info" extra from camera, drives its views and dialogs, then reads
 * backend rows through row and server.store(). The helpers start, open, camera, row, wifi, play
 * and the server field are inherited from SecurityTestBase. Camera 1 covers cloud storage and
 * deletion; camera 2 covers renaming, passwords, missing connections and shared access. Replies
 * are asynchronous, so tests poll with TestBackend.waitFor, except one loop that drains the main
 * looper for a fixed time.
 */
package com.syroto.yihome.activity.homesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.homesecurity.model.DaHuaInfo;
import com.syroto.yihome.activity.homesecurity.widget.MonitorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DaHuaSetActivityTest extends SecurityTestBase {
	/** 主人改名：新名字存进后台 */
	@Test
	public void ownerRenamesCamera() throws Exception {
		start("13800000000");
		DaHuaSetActivity act = open(DaHuaSetActivity.class, "info", camera("2"));
		act.findViewById(R.id.ll_name).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.et_content1)).setText("大门");
		dlg.findViewById(R.id.tv_ok).performClick();
		// The name is saved by an asynchronous request, so the test polls monitor row 2 until it
		// holds the new name.
		TestBackend.waitFor(() -> "大门".equals(row("monitor", 2).get("monitorName")));
	}

	/** 主人删除大华摄像头：先在乐橙解绑，再删掉摄像头和它的分享；确认后关闭设置 */
	@Test
	public void ownerDeletesDahuaCamera() throws Exception {
		start("13800000000");
		DaHuaSetActivity act = open(DaHuaSetActivity.class, "info", camera("1"));
		act.findViewById(R.id.tx_delete).performClick();
		// Confirms the delete prompt. The result dialog reuses the dia_sure and dia_tx1 ids, so
		// the wait reads whichever alert dialog is latest until its text reports success.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.dia_sure).performClick();
		TestBackend.waitFor(() -> {
			TextView tx = (TextView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.dia_tx1);
			return tx != null && "删除成功".equals(tx.getText().toString());
		});
		// The result dialog is kept so its confirm button can be clicked after the store checks.
		// That click is what finishes the activity.
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertNull(row("monitor", 1));
		// After unbinding, the lc_device row keeps an empty phone value.
		assertEquals("", server.store().get("lc_device", 1).get("phone"));
		done.getWindow().findViewById(R.id.dia_sure).performClick();
		assertTrue(act.isFinishing());
	}

	/** 云存储开关：关掉存进乐橙；没开通云套餐的设备打开失败，开关退回 */
	@Test
	public void cloudStorageSwitch() throws Exception {
		start("13800000000");
		DaHuaSetActivity act = open(DaHuaSetActivity.class, "info", camera("1"));
		CheckBox cb = (CheckBox) act.findViewById(R.id.cb_default_car);
		// The initial switch state loads asynchronously. Clicking before it is checked would test
		// the wrong transition.
		TestBackend.waitFor(() -> cb.isChecked());
		cb.performClick();
		TestBackend.waitFor(() -> "云套餐更改成功".equals(ShadowToast.getTextOfLatestToast()));
		// Switching off is expected to store csStatus as the string "2".
		assertEquals("2", server.store().get("lc_device", 1).get("csStatus"));

		// Makes device 1 one without a cloud plan before the screen is reopened.
		server.store().get("lc_device", 1).put("csStatus", -1);
		act = open(DaHuaSetActivity.class, "info", camera("1"));
		CheckBox cb2 = (CheckBox) act.findViewById(R.id.cb_default_car);
		// Reads the private field ifdefault by reflection until it holds "off", so the click below
		// happens after loading. Reflection errors count as not ready.
		java.lang.reflect.Field state = DaHuaSetActivity.class.getDeclaredField("ifdefault");
		state.setAccessible(true);
		// act was reassigned above, so the lambda needs this effectively final copy.
		DaHuaSetActivity act2 = act;
		TestBackend.waitFor(() -> { try { return "off".equals(state.get(act2)); } catch (Exception e) { return false; } });
		cb2.performClick();
		TestBackend.waitFor(() -> "云套餐更改失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cb2.isChecked());
		// 开关退回时不再发请求：开通云套餐后也等不到“成功”
		server.store().get("lc_device", 1).put("csStatus", "1");
		// Enables the plan, then drains the main looper for about one second (50 × 20 ms). The
		// latest toast must still be the failure, which shows that reverting the box sent no new
		// request.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("云套餐更改失败", ShadowToast.getTextOfLatestToast());
	}

	/** TUTK 改密码：原密码要和摄像头的一致，两次新密码要相同；摄像头改好后存进后台，下次连接要新密码 */
	@Test
	public void changesTutkPassword() throws Exception {
		start("13800000000");
		DaHuaSetActivity act = open(DaHuaSetActivity.class, "info", camera("2"));
		act.findViewById(R.id.ll_pwd).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.et_oldpwd)).setText("wrong");
		((EditText) dlg.findViewById(R.id.et_newpwd)).setText("n1");
		((EditText) dlg.findViewById(R.id.et_newpwd2)).setText("n2");
		dlg.findViewById(R.id.tv_ok).performClick();
		assertEquals("您输入的原密码不正确", ShadowToast.getTextOfLatestToast());
		((EditText) dlg.findViewById(R.id.et_oldpwd)).setText("admin");
		dlg.findViewById(R.id.tv_ok).performClick();
		assertEquals("您两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		assertTrue(dlg.isShowing());
		((EditText) dlg.findViewById(R.id.et_newpwd2)).setText("n1");
		dlg.findViewById(R.id.tv_ok).performClick();
		TestBackend.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			TextView tx = d == null ? null : (TextView) d.getWindow().findViewById(R.id.dia_tx1);
			return tx != null && "修改成功".equals(tx.getText().toString());
		});
		assertEquals("设备密码修改成功，摄像机重启中，请耐心等待10秒左右", ShadowToast.getTextOfLatestToast());
		assertEquals("n1", row("monitor", 2).get("monitorPassword"));

		// 还拿着旧密码的手机（它的列表数据里仍是 admin）：摄像头拒绝，播放时要输入密码；输入新密码后连上，并存进后台
		row("monitor", 2).put("monitorPassword", "admin");
		MonitorManager.getInstance().list.clear();
		wifi();
		DaHuaPlayActivity play = play("2");
		cellcom.video.VideoMiniPlayer player = (cellcom.video.VideoMiniPlayer) play.findViewById(R.id.mini_player);
		play.findViewById(R.id.realplay_play_btn).performClick();
		// Waits for the password prompt, recognised by its et_content field, which appears after
		// the camera refuses the old password.
		TestBackend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_content) != null);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("请输入密码", ((TextView) ask.findViewById(R.id.iv_popup_title)).getText().toString());
		assertFalse(player.isPlaying());
		((EditText) ask.findViewById(R.id.et_content)).setText("n1");
		ask.findViewById(R.id.tv_ok).performClick();
		// Playback must start and the typed password must be written back to monitor row 2.
		TestBackend.waitFor(() -> player.isPlaying() && "n1".equals(row("monitor", 2).get("monitorPassword")));
	}

	/** TUTK 摄像头还没有连接：报警设置、修改密码都提示连接失败，不弹层也不崩 */
	@Test
	public void tutkWithoutConnectionSaysSo() throws Exception {
		start("13800000000");
		DaHuaInfo info = camera("2");
		// An empty MonitorManager list means the camera has no connection, which both the alarm
		// and the password actions check.
		MonitorManager.getInstance().list.clear();
		DaHuaSetActivity act = open(DaHuaSetActivity.class, "info", info);
		// Saving the latest dialog lets the end assert that neither click opened a new one.
		Dialog before = ShadowDialog.getLatestDialog();
		act.findViewById(R.id.ll_szbjjh).performClick();
		assertEquals("设备连接失败！", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.ll_pwd).performClick();
		// Exactly two toasts were shown, one per click.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("设备连接失败！", ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	/** 被分享的用户：不能改名、设置报警、看分享；删除只去掉自己的分享，摄像头还在 */
	@Test
	public void sharedUserHasNoRightsAndDeletesOnlyTheShare() throws Exception {
		// Logs in as the second account, which only has a share of camera 2.
		start("13900000000");
		DaHuaSetActivity act = open(DaHuaSetActivity.class, "info", camera("2"));
		act.findViewById(R.id.ll_name).performClick();
		assertEquals("您没有权限修改该设备的名称", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.ll_share).performClick();
		assertEquals("您没有权限查看邀请列表", ShadowToast.getTextOfLatestToast());
		// No activity was started, so the share list did not open.
		assertNull(shadowOf(act).getNextStartedActivity());
		act.findViewById(R.id.tx_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.dia_sure).performClick();
		// Deleting as a sharer removes monitor_share row 1 but leaves monitor row 2 in place.
		TestBackend.waitFor(() -> row("monitor_share", 1) == null);
		assertNotNull(row("monitor", 2));
	}
}
