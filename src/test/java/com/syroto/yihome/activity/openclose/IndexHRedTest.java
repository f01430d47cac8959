/*
 * Robolectric tests of the red-packet campaign. The campaign screen loads its text from the test
 * backend, and its join button starts the packet-rain screen. Tapping a falling packet must end in
 * a grab that the backend store records. Each test builds the activity directly and waits for
 * content that arrives asynchronously. It then checks both the screen and the rows written to the
 * store. The second test stores a grab row for the user before opening, so clicking the join
 * button starts nothing.
 */
package com.syroto.yihome.activity.openclose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.openclose.activity.IndexHRed;
import com.syroto.yihome.activity.openclose.activity.IndexHRedY;
import com.syroto.yihome.activity.personal.PersonalPayAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import yihome.backend.Store;

/** 抢红包：活动页，红包雨 */
@RunWith(RobolectricTestRunner.class)
public class IndexHRedTest extends DoorTest {

	/** 首页的红包图标（ImageViewFeedback）打开活动页 */
	private IndexHRed open() throws Exception {
		// setup() takes the activity through create, start and resume. The content text arrives
		// later, so this method waits until the content view has some text before returning.
		IndexHRed act = Robolectric.buildActivity(IndexHRed.class, new Intent(app, IndexHRed.class)).setup().get();
		TextView content = (TextView) act.findViewById(R.id.hred_content);
		TestBackend.waitFor(() -> content.getText().length() > 0);
		return act;
	}

	@Test
	public void catchingAPacketInTheRainGrabsTheRedPacket() throws Exception {
		IndexHRed act = open();
		TextView join = (TextView) act.findViewById(R.id.hred_btn);
		assertEquals("立即参与", join.getText().toString());
		join.performClick();
		IndexHRedY rain = Robolectric.buildActivity(IndexHRedY.class, shadowOf(act).getNextStartedActivity()).setup().get();
		// 在落下的红包雨里到处点，点中一个就去抢
		View sky = rain.findViewById(R.id.meteor_surface);
		// The packets keep moving, so the loop sweeps the whole surface again and again until the
		// result dialog shows. It fails once ten seconds of wall-clock time have passed.
		long end = System.currentTimeMillis() + 10000;
		while (shownDialogWith(R.id.hredy_dialog_text) == null) {
			if (System.currentTimeMillis() > end) {
				fail("no red packet caught");
			}
			// The grid steps 30 pixels across and 40 pixels down. A 300 by 400 surface therefore
			// gets 10 × 10 = 100 taps per sweep.
			for (int y = 0; y < sky.getHeight(); y += 40) {
				for (int x = 0; x < sky.getWidth(); x += 30) {
					long t = SystemClock.uptimeMillis();
					// Only ACTION_DOWN events are sent. Each one is stamped with the current
					// uptime, so it reads as a fresh touch.
					sky.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				}
			}
			// Sleeping lets real time pass for the animation. Idling the main looper then runs the
			// posted frames and response handlers before the dialog is checked again.
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Dialog dialog = shownDialogWith(R.id.hredy_dialog_text);
		TextView detail = (TextView) dialog.findViewById(R.id.hredy_dialog_text);
		TestBackend.waitFor(() -> detail.getText().toString().startsWith("恭喜您抢到"));
		// A sweep can hit several packets, so exactly one grab row and one wallet entry show that
		// the grab was stored once.
		assertEquals(1, server.store().filter("coupon_grab", "activityId", "1", "userId", "1").size());
		assertEquals(1, server.store().filter("wallet_detail", "userId", "1", "description", "抢红包").size());
		dialog.findViewById(R.id.hredy_dialog_btn).performClick();
		assertEquals(PersonalPayAct.class.getName(), shadowOf(rain).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void whoHasGrabbedCannotJoinAgain() throws Exception {
		// This grab row for activity 1 and user 1 is already in the store before the screen opens.
		// The button text is unchanged, but clicking it must start no activity.
		server.store().insert("coupon_grab", Store.row("activityId", 1, "userId", 1, "amount", "1.00", "createTime", "2024-05-01 10:00:00"));
		IndexHRed act = open();
		assertEquals("立即参与", ((TextView) act.findViewById(R.id.hred_btn)).getText().toString());
		act.findViewById(R.id.hred_btn).performClick();
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
