package cn.com.dalverix.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.cloud.sdk.CloudOpenSDK;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.personal.PersonalMSGAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import yihome.backend.BackendServer;

/** 可视对讲：门口机呼叫，从消息中心打开，接听、开门、挂断或拒接 */
@RunWith(RobolectricTestRunner.class)
public class VideoTalkActivityTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		// The login goes through the app's own HTTP layer, so the screens below send this user's
		// session.
		TestBackend.login(RuntimeEnvironment.getApplication(), "13800000000", "123456");
	}

	@After
	public void tearDown() throws Exception {
		TestBackend.stop(server);
	}

	/** 访客在门口机按呼叫，住户点消息中心的呼叫消息打开可视对讲，等到响铃显示接听 */
	private ActivityController<VideoTalkActivity> ringAndOpen() throws Exception {
		// The ring should produce exactly one message-centre row, which the next lines wait for
		// and click.
		CloudOpenSDK.getInstance().ring(ConfigCst.DEVICE_SERIAL);
		PersonalMSGAct msg = Robolectric.buildActivity(PersonalMSGAct.class).setup().get();
		LinearLayout rows = (LinearLayout) msg.findViewById(R.id.ll_list);
		TestBackend.waitFor(() -> rows.getChildCount() == 1);
		rows.getChildAt(0).performClick();
		// The click only records the intent, so the test builds the call screen from it itself.
		Intent next = shadowOf(msg).getNextStartedActivity();
		assertEquals(VideoTalkActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<VideoTalkActivity> c = Robolectric.buildActivity(VideoTalkActivity.class, next).setup();
		VideoTalkActivity act = c.get();
		// A visible answer button marks the ringing state; the station label must then match
		// ConfigCst.DEVICE_NAME.
		TestBackend.waitFor(() -> act.findViewById(R.id.video_answer).getVisibility() == View.VISIBLE);
		assertEquals("1栋1单元门口机", ((TextView) act.findViewById(R.id.videp_position)).getText().toString());
		return c;
	}

	/** 接听进入通话，一键开门记入开门记录，挂断结束呼叫 */
	@Test
	public void answerOpenDoorAndHangUp() throws Exception {
		VideoTalkActivity act = ringAndOpen().get();
		TextView tips = (TextView) act.findViewById(R.id.videp_tips);
		act.findViewById(R.id.video_answer).performClick();
		TestBackend.waitFor(() -> "正在通话中".equals(tips.getText().toString()));
		// After the answer, the SDK reports the status "talk" for the station.
		assertEquals("talk", CloudOpenSDK.getInstance().getVideoIntercomCallStatus(ConfigCst.DEVICE_SERIAL));

		act.findViewById(R.id.video_open_door).performClick();
		TestBackend.waitFor(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()));
		// The door-log row for the station must carry ConfigCst.USER_ID.
		assertEquals("1", server.store().find("door_log", "deviceSerial", ConfigCst.DEVICE_SERIAL).get("userId"));

		act.findViewById(R.id.video_hang_up).performClick();
		TestBackend.waitFor(act::isFinishing);
		assertEquals("挂断成功", ShadowToast.getTextOfLatestToast());
		assertEquals("idle", CloudOpenSDK.getInstance().getVideoIntercomCallStatus(ConfigCst.DEVICE_SERIAL));
	}

	/** 门口机已不在小区登记：开门被拒，不记开门；响铃时挂断即拒接 */
	@Test
	public void unknownStationIsRefusedAndCallRejected() throws Exception {
		VideoTalkActivity act = ringAndOpen().get();
		server.store().table("intercom").clear();
		act.findViewById(R.id.video_open_door).performClick();
		TestBackend.waitFor(() -> "开门失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.store().table("door_log").isEmpty());

		// Hanging up while the call still rings counts as rejecting it, hence the reject toast;
		// the status still returns to idle.
		act.findViewById(R.id.video_hang_up).performClick();
		TestBackend.waitFor(act::isFinishing);
		assertEquals("拒接成功", ShadowToast.getTextOfLatestToast());
		assertEquals("idle", CloudOpenSDK.getInstance().getVideoIntercomCallStatus(ConfigCst.DEVICE_SERIAL));
	}

	/** 响铃时界面暂停又回来，仍在看呼叫状态：访客在门口机挂断，界面提示后关闭 */
	@Test
	public void stationHangingUpAfterPauseAndResumeClosesTheScreen() throws Exception {
		ActivityController<VideoTalkActivity> c = ringAndOpen();
		c.pause().resume();
		CloudOpenSDK.getInstance().hangUp(ConfigCst.DEVICE_SERIAL);
		TestBackend.waitFor(() -> "对方已挂断".equals(ShadowToast.getTextOfLatestToast()));
		// The screen closes after a delay, so the looper clock moves on 600 ms before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(c.get().isFinishing());
		// Takes the activity through pause, stop and destroy before the test ends.
		c.pause().stop().destroy();
	}
}
