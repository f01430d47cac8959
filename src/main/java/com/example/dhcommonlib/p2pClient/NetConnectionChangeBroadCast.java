/*
 * Discards all P2P port bindings when connectivity changes in a way that matters, using static
 * fields to remember the last Wi-Fi SSID and when the network was lost.
 */
package com.example.dhcommonlib.p2pClient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接变化广播
 * 
 */
public class NetConnectionChangeBroadCast extends BroadcastReceiver {

	private static String mSSID;
	private static long mOld;

	@Override
	public void onReceive(Context arg0, Intent arg1) {
		if (arg1.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) arg0
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetWInfo = mConnectivityManager.getActiveNetworkInfo();
			// No active network: note the time, so a quick reconnect to the same Wi-Fi can keep
			// its ports.
			if (null == mNetWInfo) {
				mOld = System.currentTimeMillis();
			} else if (mNetWInfo.isConnected()) {
				if (mNetWInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					// Same SSID keeps bindings only if the loss was 10 seconds or less ago: lost
					// at t=0 and back at t=8 s keeps them, back at t=12 s clears them.
					if (mNetWInfo.getExtraInfo() != null && mNetWInfo.getExtraInfo().equals(mSSID)) {
						long now = System.currentTimeMillis();
						if ((now - mOld) > (10 * 1000))
							BindP2PThread.getInstance().deleteAllPort();
					} else {
						BindP2PThread.getInstance().deleteAllPort();
					}
					mSSID = mNetWInfo.getExtraInfo();
				} else {
					BindP2PThread.getInstance().deleteAllPort();
					mSSID = null;
				}
			}
		}
	}

}
