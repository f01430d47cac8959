/*
 * Checks sharing the app and sharing a shop to WeChat and QQ under Robolectric, against a backend
 * loaded from merchant.json with a logged-in user. Sharing the app from ShareUrlActivity must add
 * an integral_detail row with actionKey APPROACH002 and show a points popup. Sharing from
 * MerchantMainShopAct must set actionKey APPROACH003 in YHAppConfig.hashMap and send a timeline
 * request carrying the shop's link. The static ShareActivity.result is set to -1 both before and
 * after each test, so no test starts from a value another test left behind.
 */
package com.syroto.yihome.activity.index;

import static com.syroto.yihome.activity.index.YhStoreTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.cn.yitongbaitong.activity.wxapi.WXEntryActivity;
import com.syroto.yihome.TestBackend;
import com.syroto.yihome.activity.index.merchant.activity.MerchantMainShopAct;
import com.syroto.yihome.activity.index.share.ShareActivity;
import com.syroto.yihome.activity.index.share.ShareUrlActivity;
import com.syroto.yihome.activity.personal.IntegralMaindetailAct;
import com.syroto.yihome.global.YHAppConfig;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import yihome.backend.BackendServer;

/** 分享 APP 得积分、分享商家 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// Each test gets a new server, which tearDown stops. The tests read integral_detail
		// straight from its store.
		server = TestBackend.start("src/test/resources/merchant.json");
		ShareActivity.result = -1;
		TestBackend.login(RuntimeEnvironment.getApplication(), "13800000000", "123456");
	}

	@After
	public void tearDown() throws Exception {
		TestBackend.stop(server);
		ShareActivity.result = -1;
	}

	/** 等微信替身收到第 n 个分享请求 */
	private static SendMessageToWX.Req wechat(int n) throws Exception {
		// Waits until exactly n requests are recorded. getLastApi is read again on each poll
		// because the API object may not exist until the share click creates it.
		TestBackend.waitFor(() -> WXAPIFactory.getLastApi() != null && WXAPIFactory.getLastApi().getSentRequests().size() == n);
		List<SendMessageToWX.Req> sent = WXAPIFactory.getLastApi().getSentRequests();
		// n counts from 1, so request n is at index n - 1.
		return sent.get(n - 1);
	}

	/** 首页“分享”到微信好友：微信分享完启动回调页，回到分享页后得 2 积分，可去积分明细 */
	@Test
	public void shareAppToWeChatEarnsPoints() throws Exception {
		ActivityController<ShareUrlActivity> controller = Robolectric.buildActivity(ShareUrlActivity.class).setup();
		ShareUrlActivity act = controller.get();
		act.findViewById(R.id.ll_weixin).performClick();
		SendMessageToWX.Req req = wechat(1);
		// WXSceneSession sends to a chat, unlike WXSceneTimeline, which the shop test expects for
		// moments.
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("益通百通", req.message.title);
		assertEquals("http://203.0.113.10/index.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

		// 微信启动应用的回调页（系统按 Intent 建它），再回到分享页
		controller.pause();
		// started checks that the share page launched WXEntryActivity. Building that activity from
		// the Intent runs the callback, and the activity finishes itself, as the next line checks.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, started(act, WXEntryActivity.class)).setup().get();
		assertTrue(entry.isFinishing());
		// The points are expected only after the share page resumes, so the wait comes after
		// resume().
		controller.resume();
		List<Map<String, Object>> points = server.store().table("integral_detail");
		// Both conditions are polled together, so the test goes on only when the second points row
		// and a popup holding the points text are both present.
		TestBackend.waitFor(() -> points.size() == 2 && ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.personal_integral_popwindow_points) != null);
		// The new entry is the second row, with the app-share key APPROACH002.
		assertEquals("APPROACH002", points.get(1).get("actionKey"));
		AlertDialog pop = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("获得2积分", ((TextView) pop.findViewById(R.id.personal_integral_popwindow_points)).getText().toString());
		// The popup's detail button must start IntegralMaindetailAct from the share page.
		pop.findViewById(R.id.personal_integral_pop_detail).performClick();
		started(act, IntegralMaindetailAct.class);
	}

	/** 首页“分享”到 QQ：QQ 答分享完成，得 2 积分 */
	@Test
	public void shareAppToQQEarnsPoints() throws Exception {
		ShareUrlActivity act = Robolectric.buildActivity(ShareUrlActivity.class).setup().get();
		// Unlike the WeChat path, QQ needs no pause, resume or callback activity before the points
		// appear.
		act.findViewById(R.id.ll_qq).performClick();
		List<Map<String, Object>> points = server.store().table("integral_detail");
		TestBackend.waitFor(() -> points.size() == 2 && ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.personal_integral_popwindow_points) != null);
		assertEquals("APPROACH002", points.get(1).get("actionKey"));
		// The static ShareActivity.mTencent keeps the last share Bundle, where the link sits under
		// QQShare.SHARE_TO_QQ_TARGET_URL.
		assertEquals("http://203.0.113.10/index.html", ShareActivity.mTencent.getLastShare().getString(QQShare.SHARE_TO_QQ_TARGET_URL));
	}

	/** 商家主页“分享”：分享到朋友圈，链接是这家店的 */
	@Test
	public void shareShopToMoments() throws Exception {
		// MerchantMainShopAct takes the shop to show from the shopId key in the global hashMap, so
		// the key is set before the activity is built.
		YHAppConfig.hashMap.put("shopId", "2");
		MerchantMainShopAct act = Robolectric.buildActivity(MerchantMainShopAct.class).setup().get();
		// Waits for the shop name to load, because the share description below embeds it.
		TestBackend.waitFor(() -> "老王快餐".equals(((TextView) act.findViewById(R.id.shopName)).getText().toString()));
		act.findViewById(R.id.merchant_share).performClick();
		assertEquals("APPROACH003", YHAppConfig.hashMap.get("actionKey"));
		// carDialog1 is the share dialog that merchant_share opened. ll_weixin_p sends to moments.
		act.carDialog1.findViewById(R.id.ll_weixin_p).performClick();
		SendMessageToWX.Req req = wechat(1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("优品汇", req.message.title);
		assertEquals("我在老王快餐购买了东西，感觉很实惠，大家也来看看吧！", req.message.description);
		assertEquals("https://mall-service.example/yhm/shop/share/shop_shar.htm?shopId=2", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
	}
}
