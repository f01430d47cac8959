/*
 * Tests resetting a camera's wifi from the settings screen. resetWifi() makes the phone report the
 * SSID home-5G, opens settings for the camera and builds the wifi screen from the intent that
 * settings started. The Dahua path confirms an alert before configuring. The TUTK path connects to
 * the camera and sends the network straight away, and the result is read back through
 * MonitorManager.
 */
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
import com.syroto.yihome.activity.homesecurity.model.WifiResult;
import com.syroto.yihome.activity.homesecurity.widget.MonitorManager;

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
		DaHuaWIFIActivity act = resetWifi("1");
		// The SSID comes from the phone's current wifi connection, and the serial comes from the
		// camera info.
		assertEquals("home-5G", ((TextView) act.findViewById(R.id.tx_wifi)).getText().toString());
		assertEquals("4K01234567ABCDE", ((TextView) act.findViewById(R.id.tx_sn)).getText().toString());
		((EditText) act.findViewById(R.id.ed_pwd)).setText("wifi-pass");
		act.findViewById(R.id.button1).performClick();
		// The Dahua path asks for confirmation before sending the network and password to the
		// device.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.waitFor(() -> act.isFinishing());
		// The screen finishes before the success toast is checked.
		assertEquals("智能配置成功", ShadowToast.getTextOfLatestToast());
	}

	/** 重置 TUTK 摄像头的 wifi：连上摄像头，把手机所连的 wifi 和密码发给它；摄像头换到这个 wifi */
	@Test
	public void resetsTutkWifi() throws Exception {
		start("13800000000");
		DaHuaWIFIActivity act = resetWifi("2");
		((EditText) act.findViewById(R.id.ed_pwd)).setText("wifi-pass");
		// The TUTK path has no confirmation dialog, so clicking the button starts sending at once.
		act.findViewById(R.id.button1).performClick();
		TestBackend.waitFor(() -> act.isFinishing());
		assertEquals("设备wifi设置成功，摄像机重启中，请耐心等待10秒左右！", ShadowToast.getTextOfLatestToast());
		// MonitorManager holds the camera under its TUTK UID. Its wifi result should now list
		// exactly one network, home-5G.
		WifiResult seen = MonitorManager.getInstance().getVideo("TUTKA1B2C3D4E5F6G7H8").getMonitorWifi();
		assertEquals(1, seen.getInfos().size());
		assertEquals("home-5G", seen.getInfos().get(0).getSsid());
	}

	/** 手机连着 home-5G，从设置进入重置 wifi */
	private DaHuaWIFIActivity resetWifi(String monitorId) throws Exception {
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("home-5G");
		// The SSID is set on the WifiManager shadow before the screens open, so the wifi screen
		// reads home-5G when it is created.
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		DaHuaSetActivity set = open(DaHuaSetActivity.class, "info", camera(monitorId));
		set.findViewById(R.id.ll_czwifi).performClick();
		// The wifi screen is built from the intent that settings started, so it gets the same
		// extras the app would pass.
		Intent intent = shadowOf(set).getNextStartedActivity();
		return Robolectric.buildActivity(DaHuaWIFIActivity.class, intent).setup().get();
	}
}
