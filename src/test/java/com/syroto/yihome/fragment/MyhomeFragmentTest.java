/*
 * Tests the "my home" tab of MainAct under Robolectric against a local test backend loaded from a
 * fixture file. setUp starts the backend, and tearDown stops it, around every test. openMyhome
 * logs a user in, builds MainAct and switches to the tab, then hands back its 10-cell grid. click
 * clears any pending started activities, presses one cell and returns the intent that press
 * started, or null. The tests check either the screen each cell opens or the toast it shows.
 */
package com.syroto.yihome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.main.MainAct;
import com.syroto.yihome.activity.myservice.MyServiceDeclareAct;
import com.syroto.yihome.activity.myservice.MyServiceHousesAct;
import com.syroto.yihome.activity.myservice.MyServiceNoticeAct;
import com.syroto.yihome.activity.myservice.MyServiceOwner;
import com.syroto.yihome.activity.myservice.MyServicePhoneAct;
import com.syroto.yihome.activity.myservice.MyServicePoliceAct;
import com.syroto.yihome.activity.myservice.MyServiceProposalAct;
import com.syroto.yihome.activity.myservice.MyServiceStyleAct;
import com.syroto.yihome.global.YHConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import yihome.backend.BackendServer;

/** 我家（MyhomeFragment / MyhomeFragAdapter）：MainAct 的第二个标签 */
@RunWith(RobolectricTestRunner.class)
public class MyhomeFragmentTest {
	/**
	 * Started fresh in setUp and stopped in tearDown, so no test sees another test's backend
	 * state.
	 */
	private BackendServer server;
	private Context app;
	/**
	 * Set only by openMyhome and read by click, so click must always come after openMyhome.
	 */
	private MainAct act;

	@Before
	public void setUp() throws Exception {
		// repairNeedsAHouse relies on account 13900000000 having no bound house in this data.
		server = TestBackend.start("src/test/resources/home.json");
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		TestBackend.stop(server);
	}


	private GridView openMyhome(String username) throws Exception {
		TestBackend.login(app, username, "123456");
		YHConstant.isLogin = true;
		// setup() takes the activity through create, start, resume and visible before the tab is
		// clicked.
		act = Robolectric.buildActivity(MainAct.class, new Intent(app, MainAct.class)).setup().get();
		act.findViewById(R.id.tabrb1).performClick();
		// Runs the main-looper tasks queued by the tab click, so the grid has its children before
		// they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = act.findViewById(R.id.gridview);
		// Ten cells, matching the length of the acts array in eachLabelOpensItsServiceScreen.
		assertEquals(10, grid.getChildCount());
		return grid;
	}

	/** 点第 i 格，返回启动的界面 */
	private Intent click(GridView grid, int i) {
		// getNextStartedActivity removes the intent it returns, so this empty loop throws away
		// intents from earlier clicks; the return below then reflects only this click.
		while (shadowOf(act).getNextStartedActivity() != null) {
		}
		grid.getChildAt(i).performClick();
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void eachLabelOpensItsServiceScreen() throws Exception {
		GridView grid = openMyhome("13800000000");
		// Index i is grid position i; the two nulls (positions 7 and 8) are cells expected to show
		// the "not yet open" toast instead of starting a screen.
		Class<?>[] acts = { MyServiceDeclareAct.class, MyServiceNoticeAct.class, MyServiceStyleAct.class, MyServiceOwner.class,
				MyServicePhoneAct.class, MyServicePoliceAct.class, MyServiceHousesAct.class, null, null, MyServiceProposalAct.class };
		for (int i = 0; i < acts.length; i++) {
			Intent intent = click(grid, i);
			// The cell's own label is used as the assertion message, so a failure names the cell.
			String label = ((TextView) grid.getChildAt(i).findViewById(R.id.life_main_text)).getText().toString();
			if (acts[i] == null) {
				assertNull(label, intent);
				assertEquals("暂未开通，敬请期待！", ShadowToast.getTextOfLatestToast());
			} else {
				assertNotNull(label, intent);
				assertEquals(label, acts[i].getName(), intent.getComponent().getClassName());
			}
		}
	}

	/** 维修申报要绑定了房间 */
	@Test
	public void repairNeedsAHouse() throws Exception {
		GridView grid = openMyhome("13900000000");
		// Cell 0 opens MyServiceDeclareAct for 13800000000, but for this account no intent is
		// started.
		assertNull(click(grid, 0));
		assertEquals("您未绑定房间，无法提交维修申报。", ShadowToast.getTextOfLatestToast());
	}
}
