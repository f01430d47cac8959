// Stand-in for the Dahua vendor's Wi-Fi pairing library (LinkIPC): no packet is sent; the device being paired answers with its serial number.
package com.example.dhcommonlib.smartConfig;

import android.os.Handler;

/**
 * 智能配网：start 把wifi信息发给正在等待配网的设备，hasReceiveSign 等设备联网后的回应，
 * 收到回应时向 handler 发送 LinkIPCProxy.LINKIPC_RECEIVE_SUCCESS_MSG，obj 为回应内容(String[])。
 * 与设备之间的收发由设备厂商的本地库完成，这里不带该库：配网期间(start 之后、stop 或超时之前)
 * 所等待的设备即以其序列号回应。
 */
public class LinkIPC {
	private final int timeOut;
	private volatile String deviceCode;
	private volatile long startTime;

	public LinkIPC(int timeOut) {
		this.timeOut = timeOut;
	}

	public void start(String ssid, String password, String security, String deviceCode) {
		this.deviceCode = deviceCode;
		startTime = System.currentTimeMillis();
	}

	public void stop() {
		deviceCode = null;
	}

	public void hasReceiveSign(final String deviceCode, final Handler handle) {
		new Thread("LinkIPC-sign") {
			@Override
			public void run() {
				while (System.currentTimeMillis() - startTime < timeOut) {
					if (deviceCode.equals(LinkIPC.this.deviceCode)) {
						handle.obtainMessage(LinkIPCProxy.LINKIPC_RECEIVE_SUCCESS_MSG, new String[] { deviceCode }).sendToTarget();
						return;
					}
					try {
						sleep(500);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}.start();
	}
}
