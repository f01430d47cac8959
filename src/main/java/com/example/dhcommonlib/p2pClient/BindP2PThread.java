/*
 * Keeps a process-wide set of P2P port bindings in step with a device list. Callers give server
 * details to init and device codes to updateDevList, then startBind runs a background loop that
 * binds each listed device through the shared P2PClient and records successes in mPortMap, which
 * getPort checks before asking the client for a live port. The list and the map each have their
 * own lock, and stopBind ends the loop, which then shuts the client down.
 */
package com.example.dhcommonlib.p2pClient;

import com.example.dhcommonlib.log.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 维护P2P绑定列表
 * 
 */
public class BindP2PThread {
	/**
	 * 更新设备列表后的绑定间隔
	 */
	private long delay = 120 * 1000;
	/**
	 * Pause in milliseconds used until a device list arrives, so binding repeats every second at
	 * first and every two minutes afterwards.
	 */
	private long delay_init = 1000;
	/**
	 * P2P客户端
	 */
	private P2PClient mP2PClient = new P2PClient();
	/**
	 * 设备端口映射(deviceCode--port)
	 */
	private Map<String, Integer> mPortMap = new HashMap<String, Integer>();
	/**
	 * 设备端口映射同步锁
	 */
	private byte[] mMapLock = new byte[0];
	/**
	 * 设备列表
	 */
	private List<String> mDevList = new ArrayList<String>();
	/**
	 * 设备列表同步锁
	 */
	private byte[] mListLock = new byte[0];
	/**
	 * 线程运行状态
	 */
	private boolean mRunThread = true;
	/**
	 * P2P服务IP
	 */
	private String mP2pIp = null;
	/**
	 * P2P服务端口
	 */
	private int mP2pPort = 0;
	/**
	 * 地区
	 */
	private String mCivilSite = "defult";

	/**
	 * 是否初始化
	 */
	private boolean mInit = false;

	/**
	 * 是否更新设备列表
	 */
	private boolean mIsUpdateDevList = false;

	private BindP2PThread() {
	}

	private static class Instance {
		static BindP2PThread instance = new BindP2PThread();
	}

	public static BindP2PThread getInstance() {
		return Instance.instance;
	}

	/**
	 * mInit is left as it is, so if the client is already running, the new server details are used
	 * only when the loop initialises the client again.
	 */
	public void init(String p2pIp, int p2pPort, String civilSite) {
		mP2pIp = p2pIp;
		mP2pPort = p2pPort;
		mCivilSite = civilSite;
		synchronized (mListLock) {
			mDevList.clear();
		}
		synchronized (mMapLock) {
			mPortMap.clear();
		}
		mP2PClient.deleteAllPort();
	}

	/**
	 * 获取端口<br>
	 * <0 失败 >0成功
	 * 
	 * @param devCode
	 * @return
	 */
	public int getPort(String devCode) {
		// Returns -1 for devices not yet bound or dropped by updateDevList; otherwise the client
		// rechecks the port and returns -1 if it has gone stale.
		synchronized (mMapLock) {
			int port = -1;
			if (mPortMap.containsKey(devCode))
				port = mP2PClient.getBindedPort(devCode);
			return port;
		}
	}

	/**
	 * 更新设备列表
	 * 
	 * @param devList
	 */
	public void updateDevList(List<String> devList) {
		// Forgets ports of devices absent from the new list, so getPort gives -1 for them.
		synchronized (mMapLock) {
			Set<Entry<String, Integer>> set = mPortMap.entrySet();
			Iterator<Entry<String, Integer>> it = set.iterator();
			while (it.hasNext()) {
				Entry<String, Integer> entry = it.next();
				if (!devList.contains(entry.getKey()))
					it.remove();
			}
		}
		synchronized (mListLock) {
			mDevList.clear();
			mDevList.addAll(devList);
		}

		// From now on the loop pauses two minutes between passes.
		mIsUpdateDevList = true;
	}

	/**
	 * 开始绑定设备
	 */
	public void startBind() {
		mRunThread = true;
		// 绑定P2P
		Thread bindThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (mRunThread) {
					if (!mInit) {
						LogHelper.d("BindP2PServiceThread", "p2pclient init start");
						mInit = mP2PClient.init(mP2pIp, mP2pPort, mCivilSite);
					}
					// Copies the list so its lock is not held during bind, which can wait several
					// seconds per device.
					List<String> devList = new ArrayList<String>();
					synchronized (mListLock) {
						if (null != mDevList)
							devList.addAll(mDevList);
					}
					for (String devCode : devList) {
						if (!mRunThread) {
							break;
						}
						int port = mP2PClient.bind(devCode);
						if (port > 0) {
							synchronized (mMapLock) {
								mPortMap.put(devCode, port);
							}
						}
					}
					if (mIsUpdateDevList) {
						try {
							Thread.sleep(delay);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						try {
							Thread.sleep(delay_init);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// Runs after the loop ends; resetting mInit makes a later startBind initialise the
				// client again.
				mP2PClient.uninit();
				mInit = false;
			}
		});
		bindThread.setName("BindP2PService-thread");
		bindThread.start();
	}
	
	/**
	 * 停止绑定设备
	 */
	public void stopBind(){
		mRunThread = false;
	}

	public void deleteAllPort() {
		synchronized (mMapLock) {
			mPortMap.clear();
		}
		mP2PClient.deleteAllPort();
	}
}
