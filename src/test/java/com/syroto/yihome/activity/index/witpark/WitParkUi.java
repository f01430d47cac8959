/*
 * Static helpers that let the park tests act on screens like a user: start an activity, follow the
 * Intent a screen launched, wait for list rows, click rows and read text. The row helpers allow
 * for the header and footer views that pull-to-refresh lists add. at builds a fixed location to
 * feed to the location client.
 */
package com.syroto.yihome.activity.index.witpark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.syroto.yihome.TestBackend;

import org.robolectric.Robolectric;

/** 测试里像用户一样操作界面 */
final class WitParkUi {
	private WitParkUi() {
	}

	static <T extends Activity> T start(Class<T> cls) {
		// setup takes the activity through create, start and resume.
		return Robolectric.buildActivity(cls, new Intent()).setup().get();
	}

	/** 上一个界面打开的下一个界面（按它收到的 Intent 启动） */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the recorded Intent, so each launch can be followed only
		// once.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** 等列表显示 rows 行（不算下拉刷新的头尾） */
	static ListView rows(Activity a, int id, int rows) throws Exception {
		ListView l = a.findViewById(id);
		// Counts data rows only: an adapter count of 3 with one header and one footer is 1 row.
		TestBackend.waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == rows);
		return l;
	}

	/** 点第 row 行 */
	static void click(AdapterView<?> l, int row) {
		// Adds the header count so row 0 is the first data row; an AdapterView that is not a
		// ListView is used as is.
		int p = row + (l instanceof ListView ? ((ListView) l).getHeaderViewsCount() : 0);
		l.performItemClick(null, p, p);
	}

	/** 第 row 行显示的 id 控件的文字 */
	static String cell(ListView l, int row, int id) {
		// Builds the row view from the adapter at the header-adjusted position instead of reading
		// a laid-out child.
		return text(l.getAdapter().getView(row + l.getHeaderViewsCount(), null, l), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static BDLocation at(double lat, double lng) {
		BDLocation l = new BDLocation();
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAddrStr("幸福路");
		l.setAddr(new Address.Builder().province("北京市").city("北京市").district("东城区").build());
		return l;
	}
}
