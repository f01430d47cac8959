/*
 * Robolectric tests cover the user's house bindings against the fixture backend: switching and
 * deleting gardens in PlotAct, binding a garden or a room through PlotSelectAct and PersonalRBAct,
 * and a holder reviewing accounts in PersonalHomeAct. Each test starts its own server and logs in.
 * Results are read from user_house rows, where the asserts treat usingStatus as the current-garden
 * mark, relationType as the kind of link and checked as the review state. Helpers share the
 * navigation: loadedList waits for a non-empty list, next consumes the latest started intent, and
 * roomScreen walks through region, garden, building and room.
 */
package com.syroto.yihome.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import yihome.backend.BackendServer;

/** 我的小区：切换、删除；选择地区、小区、楼栋、房间并绑定；房下账号审核 */
@RunWith(RobolectricTestRunner.class)
public class HouseTest {
	/**
	 * Backend for the current test, read directly for user_house rows.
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

	/**
	 * Returns the stored row, or null once it has been deleted.
	 */
	private Map<String, Object> userHouse(Object id) {
		return server.store().get("user_house", id);
	}

	private ListView loadedList(Activity act, int id) throws Exception {
		// The view is looked up on every poll because it may not exist yet; the wait ends only
		// when its adapter holds at least one row.
		TestBackend.waitFor(() -> act.findViewById(id) != null && ((ListView) act.findViewById(id)).getAdapter() != null
				&& ((ListView) act.findViewById(id)).getAdapter().getCount() > 0);
		return (ListView) act.findViewById(id);
	}

	private void confirmDialog() {
		// Takes the latest dialog without waiting, so it is only called right after a click that
		// shows the dialog at once.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.findViewById(R.id.mall_dialog_qd).performClick();
	}

	private Intent next(Activity act) {
		// Each call removes the intent it returns from the queue, so a repeat call yields the next
		// one or null.
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void tapOnHouseSwitchesUsingGarden() throws Exception {
		PlotAct plot = Robolectric.buildActivity(PlotAct.class).setup().get();
		ListView list = loadedList(plot, R.id.ares_nosl);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		// The switch is complete once the locally stored garden id is "2".
		TestBackend.waitFor(() -> "2".equals(AppCom.getGid(plot)));
		assertEquals("碧水湾", AppCom.getUserData(plot).getUsingGardenName());
		assertEquals("1", userHouse(2).get("usingStatus"));
		// Only one house is in use at a time: house 2 gains usingStatus 1 and house 1 loses it.
		assertEquals("0", userHouse(1).get("usingStatus"));
		assertEquals(MainAct.class.getName(), next(plot).getComponent().getClassName());
	}

	@Test
	public void longPressDeletesHouseButNotTheCurrentOne() throws Exception {
		PlotAct plot = Robolectric.buildActivity(PlotAct.class).setup().get();
		ListView list = loadedList(plot, R.id.ares_nosl);
		// The long-click listener is called directly with a null view, which skips touch handling.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		confirmDialog();
		// Row 0 is the current garden, so the toast is checked immediately with nothing removed.
		assertEquals("不能删除当前选中小区。", ShadowToast.getTextOfLatestToast());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		confirmDialog();
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 1);
		assertNull(userHouse(2));
		// Deleting row 1 removes house 2 and keeps house 1 current.
		assertEquals("1", userHouse(1).get("usingStatus"));
	}

	/** 地区 → 小区列表；无楼栋的小区只关联小区（有楼栋的进入选房，见 bindHouseChecksHolderMobile） */
	@Test
	public void pickRegionAndGardenWithoutBuildingsBindsGarden() throws Exception {
		PlotSelectAct select = Robolectric.buildActivity(PlotSelectAct.class).setup().get();
		// The region panel shows once its data has loaded; confirming before that would have
		// nothing to confirm.
		TestBackend.waitFor(() -> select.findViewById(R.id.ll_plot).getVisibility() == View.VISIBLE);
		select.findViewById(R.id.btn_confirm).performClick();
		assertEquals("广东省深圳市南山区", ((TextView) select.findViewById(R.id.tx_city)).getText().toString());
		ListView gardens = loadedList(select, R.id.area_plot);
		// B 碧水湾, C 翠竹苑, Y 阳光花园，每组前有字母头
		assertEquals(6, gardens.getAdapter().getCount());

		// Position 3 is the second garden after the B and C headers, stored as garden 3.
		gardens.performItemClick(null, 3, 3);
		TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sure) != null);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sure).performClick();
		// Peeks rather than consumes, so next can still read the intent below.
		TestBackend.waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
		// Binding a garden without buildings creates a link with relationType 4.
		assertEquals("4", server.store().find("user_house", "userId", 1, "gardenId", 3).get("relationType").toString());
		assertEquals(PlotAct.class.getName(), next(select).getComponent().getClassName());
	}

	/** 选楼栋、房间，补全业主手机号中间四位后以业主或租客身份绑定 */
	@Test
	public void bindHouseChecksHolderMobile() throws Exception {
		PersonalRBAct tenant = roomScreen(1);
		View info = tenant.findViewById(R.id.personal_info_rg);
		// The first five digits of the holder's number are shown in five separate fields.
		assertEquals("13900", holderHead(tenant));
		// Room 1 hides tabrb0; choosing tabrb2 leads to a link with relationType 3.
		assertEquals(View.GONE, info.findViewById(R.id.tabrb0).getVisibility());
		info.findViewById(R.id.tabrb2).performClick();
		enterMiddle(tenant, "1111");
		tenant.findViewById(R.id.Personal_info_btn).performClick();
		// Wrong middle digits are refused before any row is stored.
		TestBackend.waitFor(() -> "业主手机号不正确".equals(ShadowToast.getTextOfLatestToast()));
		enterMiddle(tenant, "0000");
		tenant.findViewById(R.id.Personal_info_btn).performClick();
		TestBackend.waitFor(() -> server.store().find("user_house", "userId", 1, "houseId", 102) != null);
		Map<String, Object> bound = server.store().find("user_house", "userId", 1, "houseId", 102);
		assertEquals("3", bound.get("relationType").toString());
		// This link is stored unreviewed, with checked 0.
		assertEquals("0", bound.get("checked").toString());

		PersonalRBAct owner = roomScreen(2);
		// Room 2 hides tabrb1; with no tab clicked, the link is stored with relationType 1 and
		// already checked.
		assertEquals(View.GONE, owner.findViewById(R.id.personal_info_rg).findViewById(R.id.tabrb1).getVisibility());
		enterMiddle(owner, "0000");
		owner.findViewById(R.id.Personal_info_btn).performClick();
		TestBackend.waitFor(() -> server.store().find("user_house", "userId", 1, "houseId", 103) != null);
		Map<String, Object> own = server.store().find("user_house", "userId", 1, "houseId", 103);
		assertEquals("1", own.get("relationType").toString());
		assertEquals("1", own.get("checked").toString());
	}

	/** PlotSelectAct 点阳光花园得到的选房页，选 1栋 及第 room 个房间，等业主号码显示 */
	private PersonalRBAct roomScreen(int room) throws Exception {
		PlotSelectAct select = Robolectric.buildActivity(PlotSelectAct.class).setup().get();
		// Drains intents still queued from earlier screens in the same test, so the peek below
		// only sees the one started by the garden tap.
		while (next(select) != null) {
		}
		TestBackend.waitFor(() -> select.findViewById(R.id.ll_plot).getVisibility() == View.VISIBLE);
		select.findViewById(R.id.btn_confirm).performClick();
		// Position 5 is the last garden, after the Y header at position 4.
		loadedList(select, R.id.area_plot).performItemClick(null, 5, 5);
		TestBackend.waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
		PersonalRBAct act = Robolectric.buildActivity(PersonalRBAct.class, next(select)).setup().get();
		// The same ListView first lists buildings; tapping item 0 reloads it with that building's
		// rooms.
		loadedList(act, R.id.personal_room_list).performItemClick(null, 0, 0);
		// Runs posted main-thread work so the list is reloaded before it is read again.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView rooms = loadedList(act, R.id.personal_room_list);
		assertEquals(3, rooms.getAdapter().getCount());
		rooms.performItemClick(null, room, room);
		// The holder's number has loaded once item10 holds text; the helpers below read the fields
		// before it.
		TestBackend.waitFor(() -> act.findViewById(R.id.Personal_info_item10) != null
				&& ((TextView) act.findViewById(R.id.Personal_info_item10)).length() > 0);
		return act;
	}

	private String holderHead(Activity act) {
		StringBuilder b = new StringBuilder();
		for (int id : new int[] { R.id.Personal_info_item1, R.id.Personal_info_item2, R.id.Personal_info_item3, R.id.Personal_info_item4,
				R.id.Personal_info_item5 })
			b.append(((TextView) act.findViewById(id)).getText());
		// Joins fields 1 to 5 into one string, such as "13900".
		return b.toString();
	}

	private void enterMiddle(Activity act, String digits) {
		int[] ids = { R.id.Personal_info_item6, R.id.Personal_info_item7, R.id.Personal_info_item8, R.id.Personal_info_item9 };
		for (int i = 0; i < 4; i++)
			((EditText) act.findViewById(ids[i])).setText(digits.substring(i, i + 1));
	}

	/** 房下账号：同意、拒绝、长按删除 */
	@Test
	public void holderApprovesRejectsAndDeletesMembers() throws Exception {
		PersonalHomeAct home = Robolectric.buildActivity(PersonalHomeAct.class).setup().get();
		ListView list = loadedList(home, R.id.personal_home_list);
		assertEquals(2, list.getAdapter().getCount());
		View family = list.getAdapter().getView(0, null, list);
		// Row 0 is the family member, stored as user_house 3.
		assertEquals("角色:家人", ((TextView) family.findViewById(R.id.personal_home_sf)).getText().toString());
		family.findViewById(R.id.personal_home_isrz2).performClick();
		confirmDialog();
		// Approving sets checked to 1.
		TestBackend.waitFor(() -> "1".equals(userHouse(3).get("checked").toString()));

		list.getAdapter().getView(1, null, list).findViewById(R.id.personal_home_isrz3).performClick();
		confirmDialog();
		// Rejecting row 1 sets user_house 4 to checked 2.
		TestBackend.waitFor(() -> "2".equals(userHouse(4).get("checked").toString()));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		confirmDialog();
		TestBackend.waitFor(() -> userHouse(3) == null);
		// Both the store and the list must reflect the deletion, so each is awaited in turn.
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 1);
		assertNull(userHouse(3));
	}
}
