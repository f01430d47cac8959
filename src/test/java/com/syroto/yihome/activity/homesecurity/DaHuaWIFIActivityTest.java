package com.syroto.yihome.activity.homesecurity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DaHuaWIFIActivityTest extends SecurityTestBase {
	/** 设置里重置大华摄像头的 wifi：手机所连的 wifi 和密码配给设备，设备回应后关闭 */
	@Test
	public void resetsDahuaWifi() throws Exception {
		start("13800000000");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("home-5G");
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		DaHuaSetActivity set = open(DaHuaSetActivity.class, "info", camera("1"));
		set.findViewById(R.id.ll_czwifi).performClick();
		Intent intent = shadowOf(set).getNextStartedActivity();
		DaHuaWIFIActivity act = Robolectric.buildActivity(DaHuaWIFIActivity.class, intent).setup().get();
		assertEquals("home-5G", ((TextView) act.findViewById(R.id.tx_wifi)).getText().toString());
		assertEquals("4K01234567ABCDE", ((TextView) act.findViewById(R.id.tx_sn)).getText().toString());
		((EditText) act.findViewById(R.id.ed_pwd)).setText("wifi-pass");
		act.findViewById(R.id.button1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.waitFor(() -> act.isFinishing());
		assertEquals("智能配置成功", ShadowToast.getTextOfLatestToast());
	}
}
