package com.syroto.yihome.activity.myservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.solbelor.pullref.xlistview.XListView;
import com.syroto.yihome.TestBackend;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** 便民服务（IndexFragment 的 HomeMenu008 打开 MyServiceMainAct）的各项 */
public class MyServiceTest extends ScreenBase {

	/** 主界面第 grid 组第 position 项打开的界面 */
	private Activity menu(int grid, int position) throws Exception {
		MyServiceMainAct main = open(MyServiceMainAct.class);
		int[] ids = { R.id.service_main_grid, R.id.service_main_grid01, R.id.service_main_grid02 };
		tap((GridView) view(main, ids[grid]), position);
		return next(main);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void noticeListOpensDetailAndMarksRead() throws Exception {
		Activity notices = menu(0, 1);
		XListView list = view(notices, R.id.service_notice_list);
		await(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(1, list.getAdapter().getCount() - 2);// 只有本小区的通知
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("停水通知", text(row, R.id.service_notice_bt));
		row.performClick();
		Activity detail = next(notices);
		assertEquals("3月10日小区检修管道，暂停供水。", text(detail.getWindow().getDecorView(), R.id.service_nodetails_nr));
		assertEquals(1, table("notice_read").size());
	}

	@Test
	public void showcaseLoadsTheGardenPage() throws Exception {
		Activity style = menu(0, 2);
		String url = shadowOf((WebView) view(style, R.id.service_style_text)).getLastLoadedUrl();
		assertEquals(server.base() + "/yhm/description/mobileApp/query_list.htm?type=1&gardenId=1", url);
	}

	@Test
	public void ownerNoticeOpensItsPage() throws Exception {
		Activity owner = menu(0, 3);
		ListView list = view(owner, R.id.service_owner_list);
		await(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("装修须知", text(row, R.id.tv_1));
		assertTrue(text(row, R.id.tv_2).startsWith("2024-01-0"));
		row.performClick();
		Activity page = next(owner);
		String url = shadowOf((WebView) view(page, R.id.service_style_text)).getLastLoadedUrl();
		assertEquals(server.base() + "/yhm/description/mobileApp/notice_detail.htm?descriptionId=2", url);
	}

	@Test
	public void servicePhoneIsCalled() throws Exception {
		Activity phones = menu(0, 4);
		ExpandableListView list = view(phones, R.id.service_phone_list);
		await(() -> list.getExpandableListAdapter() != null);
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());// 只有本小区的电话
		View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		assertEquals("物业客服", text(child, R.id.item_service_phone_Cbtn));
		child.performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mall_dialog_qd).performClick();
		Intent call = started(phones);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:075500000001", call.getDataString());
	}

	@Test
	public void proposalIsSentWithAPhoto() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "dcim/camera").mkdirs();
		Activity proposal = menu(0, 5);
		view(proposal, R.id.service_proposal_img1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);// 相册
		pick(proposal, photo());
		await(() -> "图片上传成功。".equals(toast()));
		((EditText) view(proposal, R.id.service_proposal_bt)).setText("路灯");
		((EditText) view(proposal, R.id.service_proposal_nr)).setText("3栋门口路灯不亮");
		view(proposal, R.id.service_proposal_btn).performClick();
		await(() -> !table("proposal").isEmpty());
		Map<String, Object> row = table("proposal").get(0);
		assertEquals("路灯", row.get("subject"));
		assertTrue(row.get("picurl1").toString().contains("/files/"));
		assertEquals("", row.get("picurl2"));
		await(proposal::isFinishing);
		assertEquals("感谢您的支持，建议提交成功。", toast());
	}

	@Test
	public void repairIsDeclared() throws Exception {
		Activity declare = menu(0, 0);
		await(() -> { // 维修项目到了才弹出选择框
			view(declare, R.id.service_declare_type).performClick();
			return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.kmgm_dialog_list) != null;
		});
		ListView types = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.kmgm_dialog_list);
		tap(types, 1);
		((EditText) view(declare, R.id.service_declare_nr)).setText("阳台窗户关不上");
		view(declare, R.id.service_declare_btn).performClick();
		await(() -> !table("user_repair").isEmpty());
		Map<String, Object> row = table("user_repair").get(0);
		assertEquals("门窗维修：阳台窗户关不上", row.get("repairContent"));
		assertEquals("13800000000", row.get("phone"));
		assertEquals("101", row.get("houseId"));
	}

	@Test
	public void declarationNeedsARepairItemAndAHouse() throws Exception {
		Activity declare = menu(0, 0);
		((EditText) view(declare, R.id.service_declare_nr)).setText("漏水");
		view(declare, R.id.service_declare_btn).performClick();
		assertEquals("请选择维修项目。", toast());
		TestBackend.login(app, "13900000000", "123456");// 李四没有绑定房屋
		MyServiceMainAct main = open(MyServiceMainAct.class);
		tap((GridView) view(main, R.id.service_main_grid), 0);
		assertEquals("您未绑定房间，无法提交维修申报。", toast());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(table("user_repair").isEmpty());
	}

	@Test
	public void sampleFlatTourIsShownAndShared() throws Exception {
		Activity houses = menu(1, 0);
		WebView web = view(houses, R.id.service_house_web);
		await(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(server.base() + "/HuXingDemo1/1/tour.html", shadowOf(web).getLastLoadedUrl());
		view(houses, R.id.service_house_FX).performClick();
		assertEquals(View.VISIBLE, view(houses, R.id.service_house_share).getVisibility());
		await(() -> { view(houses, R.id.service_house_lin1).performClick(); return sentToWeChat() != null; });// 微信已安装：链接交给微信
		assertEquals("http://tour.example/HuXingDemo1/1/tour.html?from=groupmessage&isappinstalled=0", ((WXWebpageObject) sentToWeChat().message.mediaObject).webpageUrl);
	}

	/** 用后台给的微信 app id 建的接口最后交给微信的请求 */
	private static SendMessageToWX.Req sentToWeChat() {
		IWXAPI api = WXAPIFactory.getLastApi();
		if (api == null || !"wx00000000000000".equals(api.getAppId()) || api.getSentRequests().isEmpty()) {
			return null;
		}
		return api.getSentRequests().get(api.getSentRequests().size() - 1);
	}

	@Test
	public void policeIsLikedOnceAndCommented() throws Exception {
		Activity police = menu(1, 1);
		TextView likes = view(police, R.id.service_police_dz);
		await(() -> likes.length() > 0);
		assertEquals("本社区民警：王警官", ((TextView) view(police, R.id.service_police_name)).getText().toString());
		view(police, R.id.service_police_ldz).performClick();
		await(() -> "1".equals(likes.getText().toString()));
		assertEquals("1", table("police_vote").get(0).get("type"));
		view(police, R.id.service_police_ldc).performClick();// 每人只能评价一次
		await(() -> "您已评价过该民警".equals(toast()));
		assertEquals(1, table("police_vote").size());

		view(police, R.id.service_police_lpl).performClick();
		Activity comments = next(police);
		ListView list = view(comments, R.id.service_comment_list);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		((EditText) view(comments, R.id.service_comment_edi)).setText("感谢王警官");
		view(comments, R.id.service_comment_btn).performClick();
		await(() -> list.getAdapter().getCount() == 2);
		assertEquals("感谢王警官", table("police_comment").get(1).get("comment"));
	}

	@Test
	public void ccbBillOpensTheSignedPage() throws Exception {
		MyServiceMainAct main = open(MyServiceMainAct.class);
		tap((GridView) view(main, R.id.service_main_grid02), 0);// 菜单里的建行入口尚未开放
		assertEquals("功能暂未开放！", toast());
		assertNull(shadowOf(main).getNextStartedActivity());

		Activity ccb = open(MyServiceCCBAct.class);// 代码中没有界面打开它
		GridView bills = view(ccb, R.id.service_main_grid);
		await(() -> bills.getAdapter() != null);
		tap(bills, 0);
		Activity web = next(ccb);
		String url = shadowOf((WebView) view(web, R.id.webView)).getLastLoadedUrl();
		assertEquals("悦生活", ((TextView) view(web, R.id.to_title)).getText().toString());
		assertTrue(url, url.startsWith(server.base() + "/tran/WCCMainPlatV5?"));
		try (InputStream in = new URL(url).openStream()) {// 建行页面验过签名才显示账单
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("水费缴费"));
		}
	}
}
