/*
 * Checks the shake sensitivity settings screen. Option kmgm_setup_z starts highlighted, and
 * clicking kmgm_setup_g stores "1" under sensitivity in the kmgm_set_up preferences. A second
 * opening must read that saved value, so the highlight moves from kmgm_setup_z to kmgm_setup_g.
 */
package com.syroto.yihome.activity.openclose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.openclose.activity.KmgmSetUpAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KmgmSetUpActTest {

	private KmgmSetUpAct open() {
		return Robolectric.buildActivity(KmgmSetUpAct.class,
				new Intent(RuntimeEnvironment.getApplication(), KmgmSetUpAct.class)).setup().get();
	}

	/**
	 * Reads the current text color of one option view.
	 */
	private static int color(KmgmSetUpAct act, int id) {
		return ((TextView) act.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void sensitivityStartsAtMediumAndTheChoiceIsKept() {
		KmgmSetUpAct act = open();
		// The selected option is told apart by white text.
		int white = act.getResources().getColor(R.color.white);
		assertEquals(white, color(act, R.id.kmgm_setup_z));
		act.findViewById(R.id.kmgm_setup_g).performClick();
		assertEquals("1", act.getSharedPreferences("kmgm_set_up", 0).getString("sensitivity", ""));
		KmgmSetUpAct again = open();
		assertEquals(white, color(again, R.id.kmgm_setup_g));
		assertNotEquals(white, color(again, R.id.kmgm_setup_z));
	}
}
