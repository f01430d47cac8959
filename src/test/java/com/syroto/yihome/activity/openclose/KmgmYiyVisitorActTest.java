/*
 * Robolectric tests of the visitor invitation screen, which is reached from the door screen after
 * its key list loads. A test picks a lock from a list dialog, enters a phone number and sends it.
 * The reply is an alert dialog whose positive button either confirms the invite or, for a number
 * without an account, leads to sharing. The tests then check the shared door_key and door_invite
 * rows in the backend store, and the validity time recorded for an invite.
 */
package com.syroto.yihome.activity.openclose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.index.share.ShareUrlActivity;
import com.syroto.yihome.activity.openclose.activity.KmgmMainAct;
import com.syroto.yihome.activity.openclose.activity.KmgmYiyVisitorAct;
import com.syroto.yihome.activity.openclose.activity.KmgmYiyYQRecordAct;
import com.syroto.yihome.activity.openclose.tool.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class KmgmYiyVisitorActTest extends DoorTest {

	/** 开门界面的“访客邀请”：带着钥匙列表（extra "list"）打开 */
	private KmgmYiyVisitorAct open() throws Exception {
		// The visitor screen is built from the intent the door screen started, so it carries the
		// "list" extra.
		KmgmMainAct main = Robolectric.buildActivity(KmgmMainAct.class, new Intent(app, KmgmMainAct.class)).setup().get();
		TestBackend.waitFor(() -> ((ViewPager) main.findViewById(R.id.viewPager1)).getAdapter() != null);
		main.findViewById(R.id.fkmgm_yiy_visitor).performClick();
		return Robolectric.buildActivity(KmgmYiyVisitorAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** 输入手机号、发送，等到答复的确认框（请求时的加载框也是 AlertDialog，但没有提示文字） */
	private AlertDialog send(KmgmYiyVisitorAct act, String phone) throws Exception {
		// Clearing the recorded alert dialogs means the dialog found belongs to this send and not
		// an earlier one.
		ShadowAlertDialog.reset();
		((EditText) act.findViewById(R.id.kmgm_yiy_visitor_edt)).setText(phone);
		act.findViewById(R.id.kmgm_yiy_visitor_btn).performClick();
		// The loading alert has an empty message, so the wait returns only once a dialog with text
		// appears.
		TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().length() > 0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void invitingAUserGivesThemTheChosenKey() throws Exception {
		KmgmYiyVisitorAct act = open();
		act.findViewById(R.id.kmgm_yiy_visitor_door).performClick();
		ListView locks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.kmgm_dialog_list);
		// Position 1 picks the second lock. Its name then shows on the door button, and its door
		// id 2 is checked in the store.
		locks.performItemClick(null, 1, 1);
		assertEquals("小区东门", ((TextView) act.findViewById(R.id.kmgm_yiy_visitor_door_but)).getText().toString());
		AlertDialog confirm = send(act, "13900000000");
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.waitFor(() -> "邀请成功。".equals(ShadowToast.getTextOfLatestToast()));
		// The invitee, user 2, must get a shared key (f_flagshared Y) for door 2, and the bt
		// invite count for that phone and door must be two.
		assertNotNull(server.store().find("door_key", "userId", "2", "miaodouId", "2", "f_flagshared", "Y"));
		assertEquals(2, server.store().filter("door_invite", "catego", "bt", "miaodouId", "2", "phone", "13900000000").size());
		assertEquals(KmgmYiyYQRecordAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPhonesAreRefusedAndAPhoneWithoutAccountIsAskedToRegister() throws Exception {
		KmgmYiyVisitorAct act = open();
		EditText phone = (EditText) act.findViewById(R.id.kmgm_yiy_visitor_edt);
		// A malformed number and the user's own number are each refused with a toast, without the
		// send helper's dialog wait.
		phone.setText("23900000000");
		act.findViewById(R.id.kmgm_yiy_visitor_btn).performClick();
		assertEquals("请正确输入手机号码", ShadowToast.getTextOfLatestToast());
		phone.setText("13800000000");
		act.findViewById(R.id.kmgm_yiy_visitor_btn).performClick();
		assertEquals("不可以邀请自己！", ShadowToast.getTextOfLatestToast());
		AlertDialog share = send(act, "13700000000");
		// For a number without an account, the dialog text mentions that it is not a user. Its
		// positive button, followed by an idle looper, starts ShareUrlActivity, and the bt invite
		// count stays at one.
		assertTrue(shadowOf(share).getMessage().toString().contains("不是谊家用户"));
		share.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShareUrlActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, server.store().filter("door_invite", "catego", "bt").size());
	}

	/** 在时间对话框里改了时间又取消：发出的有效期仍是界面上显示的那个 */
	@Test
	public void cancellingTheTimeDialogKeepsTheShownTime() throws Exception {
		KmgmYiyVisitorAct act = open();
		String shown = ((TextView) act.findViewById(R.id.kmgm_yiy_visitor_time_text)).getText().toString();
		act.findViewById(R.id.kmgm_yiy_visitor_time).performClick();
		TimePicker time = (TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.tp_test);
		// The first child of the custom TimePicker is the hour wheel. The hour moves on by one, so
		// 23 wraps to 0. onValueChange is called by hand because NumberPicker.setValue does not
		// notify the listener.
		NumberPicker hour = (NumberPicker) time.getChildAt(0);
		int old = hour.getValue();
		hour.setValue((old + 1) % 24);
		time.onValueChange(hour, old, hour.getValue());
		// tv_cancel closes the dialog after the hour was changed.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		send(act, "13900000000").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.waitFor(() -> "邀请成功。".equals(ShadowToast.getTextOfLatestToast()));
		String valid = (String) server.store().find("door_invite", "catego", "bt", "miaodouId", "1").get("validDate");
		// The stored validDate is parsed as yyyy-MM-dd HH:mm:ss and reformatted to the screen
		// pattern MM月dd日  HH时mm分, which has two spaces. It must equal the text read before the
		// dialog opened.
		assertEquals(shown, new SimpleDateFormat("MM月dd日  HH时mm分").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(valid)));
	}
}
