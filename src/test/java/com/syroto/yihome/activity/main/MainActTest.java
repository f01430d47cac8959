/*
 * Robolectric tests for the main screen's bottom tabs: which fragment each tab shows, the login
 * gate on the personal tab, the unread-message and neighbour badges, and the neighbour comment
 * bar. start can log in first and set the isLogin flag, then builds the activity from an Intent
 * with no extras. tab and broadcast idle the main looper after acting, so fragment transactions
 * and receivers run before any assertion. topIcon reads which drawable resource a tab shows on
 * top, which is how the badges are checked.
 */
package com.syroto.yihome.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.cn.yitongbaitong.activity.R;
import com.solbelor.util.SharedPreferencesUtil;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.fragment.IndexFragment;
import com.syroto.yihome.fragment.MyhomeFragment;
import com.syroto.yihome.fragment.NeighbourFragment;
import com.syroto.yihome.fragment.PersonalFragment;
import com.syroto.yihome.fragment.ShopCartFragment;
import com.syroto.yihome.global.YHConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import yihome.backend.BackendServer;

/** 主界面：MainAct 像 WelcomeAct 那样启动（无 extras） */
@RunWith(RobolectricTestRunner.class)
public class MainActTest {
	private BackendServer server;
	private Context app;
	/**
	 * Set by start and used by every helper below, so start must run first.
	 */
	private MainAct act;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start("src/test/resources/home.json");
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		TestBackend.stop(server);
	}


	/** 登录（null 为不登录）后启动 MainAct；登录成功时 WelcomeAct 置 isLogin */
	private MainAct start(String username) throws Exception {
		if (username != null) {
			TestBackend.login(app, username, "123456");
			// Set by hand because MainAct is started directly, without WelcomeAct.
			YHConstant.isLogin = true;
		}
		act = Robolectric.buildActivity(MainAct.class, new Intent(app, MainAct.class)).setup().get();
		return act;
	}

	private void tab(int id) {
		act.findViewById(id).performClick();
		// Idling runs the fragment transaction posted by the click, so shown sees the new
		// fragment.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Class<?> shown() {
		// The class of the fragment now in fragment_container, or null when there is none.
		Object f = act.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		return f == null ? null : f.getClass();
	}

	private int topIcon(int id) {
		// Index 1 of the relative compound drawables is the top one (start, top, end, bottom);
		// getCreatedFromResId gives the resource it came from.
		return shadowOf(((RadioButton) act.findViewById(id)).getCompoundDrawablesRelative()[1]).getCreatedFromResId();
	}

	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		// Idling delivers the broadcast to registered receivers before the test checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabsShowTheirFragments() throws Exception {
		start("13800000000");
		assertEquals(IndexFragment.class, shown());
		tab(R.id.tabrb1);
		assertEquals(MyhomeFragment.class, shown());
		tab(R.id.tabrb2);
		assertEquals(NeighbourFragment.class, shown());
		tab(R.id.tabrb3);
		assertEquals(ShopCartFragment.class, shown());
		tab(R.id.tabrb4);
		assertEquals(PersonalFragment.class, shown());
		tab(R.id.tabrb0);
		assertEquals(IndexFragment.class, shown());
	}

	/** “我的”要登录：没有保存的账号时去 LoginAct，没登录就回来则回首页；有保存的账号则自动登录 */
	@Test
	public void personalTabAsksForLoginFirst() throws Exception {
		start(null);
		tab(R.id.tabrb4);
		// Without a saved account, the personal tab starts LoginAct for a result with request code
		// 10000.
		ShadowActivity.IntentForResult login = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(LoginAct.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(10000, login.requestCode);
		// Answering RESULT_CANCELED, as when the user backs out, checks tab 0 again and shows the
		// index fragment.
		shadowOf(act).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertTrue(((RadioButton) act.findViewById(R.id.tabrb0)).isChecked());
		assertEquals(IndexFragment.class, shown());

		// With a saved username and password, the same tab logs in by itself instead of opening
		// LoginAct.
		SharedPreferencesUtil.saveSharedPreferences(app, WelcomeAct.fileName, "username", "13800000000");
		SharedPreferencesUtil.saveSharedPreferences(app, WelcomeAct.fileName, "password", "123456");
		tab(R.id.tabrb4);
		// Logging in is a server round trip, so the test waits for the fragment.
		TestBackend.waitFor(() -> shown() == PersonalFragment.class);
		assertTrue(YHConstant.isLogin);
	}

	/** 有未读消息时“我的”带角标；消息广播后重新查询，读完角标消失 */
	@Test
	public void unreadMessageBadge() throws Exception {
		start("13800000000");
		TestBackend.waitFor(() -> topIcon(R.id.tabrb4) == R.drawable.personal_msg);
		// Marking each message_log row as read leaves none unread, so the query after the
		// broadcast clears the badge.
		for (Map<String, Object> m : server.store().table("message_log")) {
			m.put("readStatus", "1");
		}
		broadcast(YHConstant.ACTION_MAIN_NEW);
		TestBackend.waitFor(() -> topIcon(R.id.tabrb4) == R.drawable.tab_personal_bg);
	}

	/** 邻里有新分享时带角标，进入邻里清零 */
	@Test
	public void neighbourBadge() throws Exception {
		start("13800000000");
		// A stored count of 2 is what the broadcast receiver reads to show the badge.
		SharedPreferencesUtil.saveSharedPreferences(app, WelcomeAct.fileName, "NEIGHBOURNUM", "2");
		broadcast(YHConstant.ACTION_NAME_NEW);
		assertEquals(R.drawable.tab_neighbour_msg, topIcon(R.id.tabrb2));
		tab(R.id.tabrb2);
		// Opening the neighbour tab shows the plain icon and resets the stored count to "0".
		assertEquals(R.drawable.tab_neighbour_bg, topIcon(R.id.tabrb2));
		assertEquals("0", SharedPreferencesUtil.readUserName(app, WelcomeAct.fileName, "NEIGHBOURNUM"));
	}

	/** 邻里点“评论”打开底部评论框，发送后存入后台、评论框收起，评论出现在该分享下 */
	@Test
	public void neighbourCommentBarSendsTheComment() throws Exception {
		start("13800000000");
		openCommentBar();
		act.findViewById(R.id.btn_neighbour_send_comment).performClick();
		// Checked without waiting: an empty comment is refused on the spot with a toast.
		assertEquals("不说点什么吗?", ShadowToast.getTextOfLatestToast());

		((EditText) act.findViewById(R.id.et_comment)).setText("真漂亮");
		act.findViewById(R.id.btn_neighbour_send_comment).performClick();
		TestBackend.waitFor(() -> !server.store().table("blog_comment").isEmpty());
		Map<String, Object> c = server.store().table("blog_comment").get(0);
		assertEquals("真漂亮", c.get("content"));
		// String.valueOf lets the check hold whether the stored id is a number or text.
		assertEquals("1", String.valueOf(c.get("blogId")));
		TestBackend.waitFor(() -> act.findViewById(R.id.neighbour_comment_content_input).getVisibility() == View.GONE);
		// The tab bar main_rg comes back once the comment bar closes.
		assertEquals(View.VISIBLE, act.findViewById(R.id.main_rg).getVisibility());
	}

	/** 评论失败时提示后台的原因；返回键收起评论框 */
	@Test
	public void neighbourCommentFailureIsShownAndBackClosesTheBar() throws Exception {
		start("13800000000");
		openCommentBar();
		// With the blog table emptied, the server refuses the comment with its own message, and
		// the screen shows that text as given.
		server.store().table("blog").clear();
		((EditText) act.findViewById(R.id.et_comment)).setText("还在吗");
		act.findViewById(R.id.btn_neighbour_send_comment).performClick();
		TestBackend.waitFor(() -> "动态不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The comment bar stays open after a failure.
		assertEquals(View.VISIBLE, act.findViewById(R.id.neighbour_comment_content_input).getVisibility());

		// Back is sent straight to onKeyDown; with the bar open it closes the bar and brings back
		// the tab bar.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, act.findViewById(R.id.neighbour_comment_content_input).getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(R.id.main_rg).getVisibility());
	}

	private void openCommentBar() throws Exception {
		tab(R.id.tabrb2);
		// The neighbour feed loads from the server, so the test waits until a blog_comment button
		// exists.
		TestBackend.waitFor(() -> act.findViewById(R.id.blog_comment) != null);
		View comment = act.findViewById(R.id.blog_comment);
		assertNotNull(comment);
		comment.performClick();
		// Idling lets the UI changes posted by the click run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, act.findViewById(R.id.neighbour_comment_content_input).getVisibility());
		// The tab bar is hidden while the comment bar shows.
		assertEquals(View.GONE, act.findViewById(R.id.main_rg).getVisibility());
	}
}
