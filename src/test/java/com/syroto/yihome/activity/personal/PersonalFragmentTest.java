/*
 * Robolectric tests for the fifth main tab and the profile editor it opens. setUp starts a
 * BackendServer with the personal.json fixture and logs a user in, and tearDown stops that server,
 * so each test starts from the fixture. Each test drives the screens by checking tabs and clicking
 * views. It waits with TestBackend.waitFor for anything that appears only after a server reply,
 * then compares what the screens show with the server store and the locally saved user.
 */
package com.syroto.yihome.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.main.MainAct;
import com.syroto.yihome.global.AppCom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import yihome.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {
	/**
	 * Replaced in every setUp and stopped in tearDown; the profile test reads its store to see
	 * what the save sent.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start("src/test/resources/personal.json");
		TestBackend.login(RuntimeEnvironment.getApplication(), "13800000000", "123456");
	}

	@After
	public void tearDown() throws Exception {
		TestBackend.stop(server);
	}

	/** 第五个标签：头部取自保存的用户，未读消息数，各入口打开对应页面 */
	@Test
	public void meTabShowsUserBadgeAndOpensScreens() throws Exception {
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		((RadioButton) main.findViewById(R.id.tabrb4)).setChecked(true);
		// The badge view may not exist or be visible until the fifth tab has loaded its data, so
		// the wait checks both before the text is read.
		TestBackend.waitFor(() -> main.findViewById(R.id.personal_msg_num) != null
				&& main.findViewById(R.id.personal_msg_num).getVisibility() == View.VISIBLE);
		TextView badge = (TextView) main.findViewById(R.id.personal_msg_num);
		assertEquals("1", badge.getText().toString());
		assertEquals("张三", ((TextView) main.findViewById(R.id.personal_nickname)).getText().toString());
		assertEquals("阳光花园", ((TextView) main.findViewById(R.id.personal_garden)).getText().toString());

		// Drains intents MainAct queued while starting, so the next getNextStartedActivity returns
		// only the one caused by the click below.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		main.findViewById(R.id.personal_plot).performClick();
		assertEquals(PlotAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.personal_head_lin).performClick();
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonalDataAct.class.getName(), profile.getComponent().getClassName());
	}

	/** 个人资料：改昵称保存，服务器与本地保存的用户都更新 */
	@Test
	public void profileSavesNickname() throws Exception {
		PersonalDataAct act = Robolectric.buildActivity(PersonalDataAct.class).setup().get();
		EditText nickname = (EditText) act.findViewById(R.id.personal_data_nickname);
		assertEquals("张三", nickname.getText().toString());
		nickname.setText("");
		// The toast is checked at once, without waiting, so the empty nickname must be refused on
		// the click itself.
		act.findViewById(R.id.personal_data_save).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		nickname.setText("老张");
		act.findViewById(R.id.personal_data_save).performClick();
		// Waits on the locally saved user; the garden name is then checked too, to show the save
		// changed the nickname without wiping other saved fields.
		TestBackend.waitFor(() -> "老张".equals(AppCom.getUserData(act).getNickname()));
		assertEquals("老张", server.store().get("users", 1).get("nickname"));
		assertEquals("阳光花园", AppCom.getUserData(act).getUsingGardenName());
		// A successful save closes the profile screen.
		assertTrue(act.isFinishing());
	}
}
