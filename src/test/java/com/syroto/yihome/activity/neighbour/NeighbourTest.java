/*
 * Robolectric tests drive the neighbour tab of MainAct by clicking its views, then check both the
 * screens and the rows the backend store holds, read through the inherited table(...). Each test
 * first calls openFeed, which leaves main and feed set for the row helpers. Screens that an intent
 * starts are opened by hand with that intent, through open, next or started. A result is handed
 * back to main through the shadow.
 */
package com.syroto.yihome.activity.neighbour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.solbelor.pullref.xlistview.XListView;
import com.syroto.yihome.activity.main.MainAct;
import com.syroto.yihome.activity.myservice.ScreenBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Map;

import yihome.backend.Store;

/** 邻里守望：MainAct 的第三个标签（NeighbourFragment）和它打开的界面 */
public class NeighbourTest extends ScreenBase {
	private MainAct main;
	private XListView feed;

	/** 打开主界面，切到邻里标签，等分享列表（最新的在前：张三的，李四的带两张图） */
	private void openFeed(int rows) throws Exception {
		main = open(MainAct.class);
		main.findViewById(R.id.tabrb2).performClick();
		// The lambda assigns feed while it polls, so feed is non-null once this returns. The
		// adapter count includes the pull header at position 0 and a footer at the end, hence the
		// minus two: openFeed(2) waits for a count of 4.
		await(() -> (feed = main.findViewById(R.id.neighbour_list)) != null && feed.getAdapter().getCount() - 2 == rows);
	}

	/** 列表第 i 条（跳过下拉头） */
	private View row(int i) {
		// Position 0 is the header, so row(0) is adapter position 1.
		return feed.getAdapter().getView(i + 1, null, feed);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 手指向下拉，松开刷新 */
	private static void pullDown(ListView list) {
		// All three events share one timestamp. The list gets a 600-pixel drag (0, then 300, then
		// 600) before the finger lifts, which the list needs to see as a pull.
		long t = SystemClock.uptimeMillis();
		float[] ys = { 0, 300, 600 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			list.onTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, ys[i], 0));
		}
	}

	@Test
	public void postIsCommentedAndRepliedFromMainsBar() throws Exception {
		openFeed(2);
		assertEquals("张三", text(row(0), R.id.blog_nickname));
		// Row 1 is the second post, whose id is 1 per the check below.
		row(1).findViewById(R.id.blog_comment).performClick();
		View bar = main.findViewById(R.id.neighbour_comment_content_input);
		await(() -> bar.getVisibility() == View.VISIBLE);
		((EditText) main.findViewById(R.id.et_comment)).setText("真漂亮");
		main.findViewById(R.id.btn_neighbour_send_comment).performClick();
		await(() -> ((LinearLayout) row(1).findViewById(R.id.blog_comments)).getChildCount() == 1);
		assertEquals(View.GONE, bar.getVisibility());
		Map<String, Object> comment = table("blog_comment").get(0);
		assertEquals("1", comment.get("blogId").toString());
		assertEquals("真漂亮", comment.get("content"));

		((LinearLayout) row(1).findViewById(R.id.blog_comments)).getChildAt(0).performClick();// 回复这条评论
		await(() -> bar.getVisibility() == View.VISIBLE);
		((EditText) main.findViewById(R.id.et_comment)).setText("谢谢");
		main.findViewById(R.id.btn_neighbour_send_comment).performClick();
		await(() -> ((LinearLayout) row(1).findViewById(R.id.blog_comments)).getChildCount() == 2);
		assertEquals("1", table("blog_comment").get(1).get("beReplierId"));
		// Both names are 张三 because the signed-in user, shown as 张三 on the own page below, replies
		// to his own comment.
		assertEquals("张三 回复 张三：谢谢", ((TextView) ((LinearLayout) row(1).findViewById(R.id.blog_comments)).getChildAt(1)).getText().toString());
	}

	@Test
	public void ownAndOtherUsersPostsAreListed() throws Exception {
		openFeed(2);
		row(1).findViewById(R.id.blog_head).performClick();
		Activity other = next(main);
		XListView list = other.findViewById(R.id.neighbour_index_list);
		await(() -> list.getAdapter().getCount() - 2 == 1);
		assertEquals("李四", text(other.getWindow().getDecorView(), R.id.neighbour_user_name));
		assertEquals("小区的樱花开了", text(list.getAdapter().getView(1, null, list), R.id.item_content));
		// After a pull the list is given a new adapter, so comparing against the old one tells
		// when the refresh has finished.
		ListAdapter before = list.getAdapter();
		pullDown(list);// 刷新后仍是李四的分享
		await(() -> list.getAdapter() != before);
		assertEquals("小区的樱花开了", text(list.getAdapter().getView(1, null, list), R.id.item_content));

		main.findViewById(R.id.neighbour_my).performClick();
		Activity own = next(main);
		XListView mine = own.findViewById(R.id.neighbour_index_list);
		await(() -> mine.getAdapter().getCount() - 2 == 1);
		assertEquals("张三", text(own.getWindow().getDecorView(), R.id.neighbour_user_name));
		assertEquals("周末打羽毛球吗", text(mine.getAdapter().getView(1, null, mine), R.id.item_content));
	}

	/** 自己的分享多于一页：点“查看更多”后下一页接在后面，前面的还在 */
	@Test
	public void loadMoreAppendsTheNextPageOfOwnPosts() throws Exception {
		openFeed(2);
		for (int i = 1; i <= 11; i++) {
			// Eleven more posts by user 1 make twelve own posts. Each later i has a later
			// createTime, so 第11条 is the newest.
			server.store().insert("blog", Store.row("userId", 1, "gardenId", "1", "content", "第" + i + "条", "attachment", "", "createTime", 1709100000000L + i));
		}
		main.findViewById(R.id.neighbour_my).performClick();
		Activity own = next(main);
		XListView mine = own.findViewById(R.id.neighbour_index_list);
		// Only ten rows arrive at first, so one page holds ten.
		await(() -> mine.getAdapter().getCount() - 2 == 10);
		// Position 11 is the footer after rows 1 to 10. Its first child is the load-more label.
		TextView more = (TextView) ((ViewGroup) mine.getAdapter().getView(11, null, mine)).getChildAt(0);
		more.performClick();// 查看更多
		// Waiting for the label to read 查看更多 again marks the end of loading.
		await(() -> "查看更多".equals(more.getText().toString()));
		assertEquals(12, mine.getAdapter().getCount() - 2);
		assertEquals("第11条", text(mine.getAdapter().getView(1, null, mine), R.id.item_content));
		// The first post is the oldest, so it lands last at position 12, after the eleven added.
		assertEquals("周末打羽毛球吗", text(mine.getAdapter().getView(12, null, mine), R.id.item_content));
	}

	@Test
	public void postIsReleasedWithAPhoto() throws Exception {
		openFeed(2);
		main.findViewById(R.id.neighbour_release).performClick();
		Intent request = started(main);
		Activity release = open(NeighbourReleaseAct.class, request);
		GridView photos = release.findViewById(R.id.release_grid);
		// Cell 0 is the add-photo cell, and dialog item 0 picks from the album.
		tap(photos, 0);// 加图片
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);// 相册
		pick(release, photo());
		// The grid holds the picked photo plus the add cell.
		assertEquals(2, photos.getAdapter().getCount());
		((EditText) release.findViewById(R.id.release_content)).setText("新来的邻居");
		release.findViewById(R.id.release_send).performClick();
		await(() -> table("blog").size() == 3);
		Map<String, Object> blog = table("blog").get(2);
		assertEquals("新来的邻居", blog.get("content"));
		// The actual path is the failure message, so a mismatch shows what was stored.
		assertTrue(blog.get("attachment").toString(), blog.get("attachment").toString().matches(".*/files/.*_600_400"));
		await(release::isFinishing);
		// The release screen's result code is passed into main by hand, which makes the feed
		// reload to three posts.
		shadowOf(main).receiveResult(request, shadowOf(release).getResultCode(), null);
		await(() -> feed.getAdapter().getCount() - 2 == 3);
	}

	@Test
	public void postIsReportedOnce() throws Exception {
		openFeed(2);
		for (int time = 0; time < 2; time++) {
			// The same post is reported twice. The first report is accepted and the second is
			// refused, leaving one row in blog_inform.
			row(1).findViewById(R.id.blog_report).performClick();
			Activity report = next(main);
			assertEquals("1", report.getIntent().getStringExtra("blogId"));
			ListView types = report.findViewById(R.id.lv_report_type);
			await(() -> types.getAdapter() != null);
			report.findViewById(R.id.btn_submit).performClick();
			assertEquals("请选择举报类型", toast());
			// Type position 1 is stored as category "4".
			tap(types, 1);
			report.findViewById(R.id.btn_submit).performClick();
			String answer = time == 0 ? "您的举报已受理！" : "您已举报过该动态";
			await(() -> answer.equals(toast()));
		}
		assertEquals(1, table("blog_inform").size());
		assertEquals("4", table("blog_inform").get(0).get("catego"));
	}

	@Test
	public void postImagesOpenInTheViewer() throws Exception {
		openFeed(2);
		// Tapping the second image makes the viewer start at page index 1, which the indicator
		// shows as 2/2.
		tap((GridView) row(1).findViewById(R.id.blog_images), 1);
		Intent intent = started(main);
		ArrayList<String> urls = intent.getStringArrayListExtra("image_urls");
		assertEquals(2, urls.size());
		assertEquals("https://img.example/b.jpg", urls.get(1));
		Activity viewer = open(ImagePagerActivity.class, intent);
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.image_pager)).getCurrentItem());
		assertEquals("2/2", text(viewer.getWindow().getDecorView(), R.id.image_indicator));
	}
}
