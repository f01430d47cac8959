/*
 * Tests for the web page screen and the camera screen, using the open, next, tap, await, table,
 * app and server members inherited from ScreenBase. The web test reaches the page from the
 * register screen's terms link. It checks the URL the page loaded, which links its WebViewClient
 * handles itself, and that back closes the page. The camera test opens the camera list on a mobile
 * network and plays the first camera's video after the data warning. It then checks that sharing
 * stores a camera_share row and opens the share dialog.
 */
package com.syroto.yihome.activity.localinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.main.RegistAct;
import com.syroto.yihome.activity.myservice.ScreenBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

import cellcom.video.VideoMiniPlayer;

/** 本地信息：网页界面（注册页的服务条款等打开它）和出行助手（IndexFragment 的 HomeMenu004 打开 CxzsActivity） */
public class LocalInfoTest extends ScreenBase {

	@Test
	public void webPageShowsTermsAndHandsPaymentLinksToTheBankApp() throws Exception {
		Activity regist = open(RegistAct.class);
		regist.findViewById(R.id.tv_tk).performClick();
		Activity page = next(regist);
		assertEquals("服务条款", ((TextView) page.findViewById(R.id.to_title)).getText().toString());
		WebView web = page.findViewById(R.id.webView);
		// The page loads the agreement path under the server's base address.
		assertEquals(server.base() + "/api/agreement.jsp", shadowOf(web).getLastLoadedUrl());
		// A link in the mbspay scheme is taken over by the client (true), while an ordinary https
		// link is left to the WebView to load (false).
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mbspay:CCB_IBSVersion=V6"));
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://app-host.example/api/next.jsp"));
		page.findViewById(R.id.toback).performClick();// 没有上一页：关闭
		assertTrue(page.isFinishing());
	}

	@Test
	public void cameraVideoPlaysAndIsShared() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected mobile network, not Wi-Fi, makes the player ask before using data, which is
		// why it is not playing at first.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		Activity cameras = open(CxzsActivity.class);
		ListView list = cameras.findViewById(R.id.cxzs_list);
		await(() -> list.getAdapter() != null);
		// The adapter's items are the display strings of the cameras.
		assertEquals("科技园路口（深南大道）", list.getAdapter().getItem(0));
		tap(list, 0);
		Activity video = next(cameras);
		// The video title is the road name without the bracketed part of the list entry.
		assertEquals("科技园路口", ((TextView) video.findViewById(R.id.tv_title)).getText().toString());
		VideoMiniPlayer player = video.findViewById(R.id.vp_video_player);
		assertFalse(player.isPlaying());// 手机网络下先提示流量
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();// 继续
		await(player::isPlaying);

		video.findViewById(R.id.iv_right_operation).performClick();
		// Sharing saves a camera_share row with the road name and an uploaded picture URL under
		// /files/, then shows the share dialog.
		await(() -> !table("camera_share").isEmpty());
		Map<String, Object> share = table("camera_share").get(0);
		assertEquals("科技园路口", share.get("roadName"));
		assertTrue(share.get("picUrl").toString().contains("/files/"));
		await(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ll_weixin) != null);
	}
}
