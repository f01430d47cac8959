/*
 * Thin pass-through to LinkIPC: the timeout is fixed at construction, and start, stop and
 * hasReceiveSign forward their arguments unchanged.
 */
package com.example.dhcommonlib.smartConfig;

import android.os.Handler;

public class LinkIPCProxy {
	private LinkIPC mLinkIPC = null;
	
	public final static int LINKIPC_RECEIVE_SUCCESS_MSG = 22345;
	
	public LinkIPCProxy(int timeOut) {
		mLinkIPC = new LinkIPC(timeOut);
	}
	
	public void start(String ssid, String password, String security,
			String deviceCode) {
		mLinkIPC.start(ssid, password, security, deviceCode);
	}
	
	public void stop() {
		mLinkIPC.stop();
	}
	
	public void hasReceiveSign(String deviceCode, Handler handle) {
		mLinkIPC.hasReceiveSign(deviceCode, handle);
	}
}
