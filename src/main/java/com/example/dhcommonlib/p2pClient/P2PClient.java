/*
 * Wraps the native DHProxyClient to map device codes to local ports that tunnel to a device. bind
 * creates a port, polls its status until it is ready or failed, and records it under the
 * upper-cased device code; getBindedPort rechecks a recorded port and drops it if it is no longer
 * ready. init starts the native client with a key chosen by civil site and uninit stops it. One
 * lock guards the map.
 */
package com.example.dhcommonlib.p2pClient;

import com.example.dhcommonlib.log.LogHelper;
import com.mm.android.dhproxy.client.DHProxyClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * P2P客户端类
 * 
 */
public class P2PClient {
	/**
	 * P2P端口绑定
	 * 
	 */
	private class BindEntry {
		/**
		 * 端口
		 */
		public int port;

		public BindEntry(int port) {
			this.port = port;
		}
	}

	/**
	 * 设备编号-本地端口映射表
	 */
	private Map<String, BindEntry> mPortMap = new HashMap<String, BindEntry>();

	/**
	 * P2P客户端
	 */
	private DHProxyClient mDhproxyClient = null;

	/**
	 * Keys passed to the native init, looked up by civil site name.
	 */
	private Map<String, String> p2pKeys = new HashMap<String, String>();

	private byte[] s_portmap_lock = new byte[0];

	private int mRemotePort = 554;

	// 加载DHProxyClient本地库
	static {
		// Runs once when the class is initialised, before any DHProxyClient is created.
		System.loadLibrary("DHProxyClient");
	}

	public P2PClient() {
		p2pKeys.put("defult", "YOUR_DEFAULT_P2P_KEY");
		p2pKeys.put("gsa.gzcbn.com", "YOUR_GSA_P2P_KEY");
		mDhproxyClient = new DHProxyClient();
	}

	/**
	 * 绑定
	 * 
	 * @param deviceCode
	 * @return
	 */
	public int bind(String deviceCode) {
		int localPort = 0;
		// A recorded port that still reports ready is returned without creating another.
		localPort = getBindedPort(deviceCode);
		if (localPort > 0) {
			return localPort;
		}
		localPort = mDhproxyClient.addPort(deviceCode, mRemotePort, 0);
		LogHelper.d("P2P", "bind---->addPort " + localPort);
		if (localPort > 0) {
			int state = -1;
			int i = 0;
			// Polls up to five times about a second apart: status 1 ends in success, status 2
			// deletes the port and fails at once, and any other value waits and retries.
			for (i = 0; i < 5; i++) {
				state = mDhproxyClient.portStatus(localPort);
				if (state == 1) {
					break;
				} else if (state == 2) {
					LogHelper.d("P2P", "[state == 2 && addPort Failed]");
					mDhproxyClient.delPort(localPort);
					localPort = -1;
					break;
				} else {
					LogHelper.d("P2P", "[state == 0 && sleep]");
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
			}
			if (state == 1) {
				synchronized (s_portmap_lock) {
					if (mPortMap.containsKey(deviceCode.toUpperCase()))
						mPortMap.remove(deviceCode.toUpperCase());
					mPortMap.put(deviceCode.toUpperCase(), new BindEntry(localPort));
				}
			} else {
				// Five polls without status 1 release the port and report -1.
				if (localPort > 0)
					mDhproxyClient.delPort(localPort);
				localPort = -1;
			}
		} else {
			LogHelper.d("P2P", "bind---->addPort failed");
		}
		return localPort;
	}

	/**
	 * 获取绑定端口
	 * 
	 * @param deviceCode
	 * @return
	 */
	public int getBindedPort(String deviceCode) {
		int localPort = -1;
		// Keys are upper case, as bind stores them, so codes that differ only in case share one
		// entry.
		deviceCode = deviceCode.toUpperCase();
		synchronized (s_portmap_lock) {
			if (mPortMap.containsKey(deviceCode)) {
				BindEntry device = mPortMap.get(deviceCode);
				localPort = device.port;
				// 获取端口状态
				int status = mDhproxyClient.portStatus(localPort);
				if (status == 1) {
					LogHelper.d("P2P", "get Port success localPort = " + localPort);
				} else {
					// A port not reporting status 1 is released and forgotten, so the caller gets
					// -1 and bind will create a new port.
					mDhproxyClient.delPort(localPort);
					mPortMap.remove(deviceCode);
					localPort = -1;
				}
			}
		}
		return localPort;
	}

	/**
	 * 删除所有端口映射
	 */
	public int deleteAllPort() {
		synchronized (s_portmap_lock) {
			Set<Entry<String, BindEntry>> map = mPortMap.entrySet();
			Iterator<Entry<String, BindEntry>> it = map.iterator();
			while (it.hasNext()) {
				Entry<String, BindEntry> entry = it.next();
				BindEntry device = entry.getValue();
				if (device.port > 0) {
					mDhproxyClient.delPort(device.port);
				}
			}
			mPortMap.clear();
		}
		return 0;
	}

	public void uninit() {
		LogHelper.d("P2P", "uninit--> start");
		synchronized (s_portmap_lock) {
			mPortMap.clear();
		}
		LogHelper.d("P2P", "uninit--> start clear");
		mDhproxyClient.exit();

		LogHelper.d("P2P", "uninit--> end");
	}

	public boolean init(String ip, int port, String civilSite) {
		boolean bRet = false;
		synchronized (s_portmap_lock) {
			mPortMap.clear();
		}
		// An empty ip or a negative port returns false without touching the native client.
		if (ip == null || ip.trim().length() == 0) {
			LogHelper.d("P2P", "initDahuaProxy-->ip isEmpty");
		} else {
			LogHelper.d("P2P", "initDahuaProxy-->ip:" + ip);
			if (port < 0) {
				LogHelper.d("P2P", "initDahuaProxy-->port[" + port + "]");
			} else {
				if (civilSite == null || civilSite.trim().length() == 0) {
					LogHelper.d("P2P", "initDahuaProxy-->civilSize isEmpty");
					// A blank site and an unknown site both end up with the default key.
					civilSite = "defult";
				}
				String p2pKey = p2pKeys.get(civilSite);
				if (p2pKey == null)
					p2pKey = "YOUR_DEFAULT_P2P_KEY";
				LogHelper.d("P2P", "p2pKey civilSite: " + civilSite);
				bRet = mDhproxyClient.init(ip, port, p2pKey);
				LogHelper.d("P2P", "initDahuaProxy-->mDhproxyClient.init:" + bRet);
				mDhproxyClient.p2pSetOption(4, 1);
			}
		}
		return bRet;
	}
}
