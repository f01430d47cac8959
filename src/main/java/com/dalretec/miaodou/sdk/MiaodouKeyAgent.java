/*
 * Static facade that runs one door opening at a time. init loads the native library and keeps the
 * application context, and registerBluetooth asks for permissions and builds the shared
 * MDBluetoothManager. scanDevices or openDoor then starts a scan, and the glue listener takes scan
 * and connection events. send and read_message exchange the encrypted open packet until finish
 * releases the open-door queue and reports through MDActionListener. All state is static and
 * shared, so only one scan and one open are tracked, and with no listener set nothing is reported.
 */
package com.dalretec.miaodou.sdk;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.bluetooth.BluetoothListener;
import com.dalretec.miaodou.sdk.core.bluetooth.BluetoothService;
import com.dalretec.miaodou.sdk.core.bluetooth.BtCommandQueue.OpenDoorPair;
import com.dalretec.miaodou.sdk.core.bluetooth.BtCommandQueue.OpenDoorQueue;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;
import com.dalretec.miaodou.sdk.core.bluetooth.MDBluetoothManager;
import com.dalretec.miaodou.sdk.core.model.BigSurprise;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;
import com.dalretec.miaodou.sdk.core.protocol.MDKeyProtocol;
import com.dalretec.miaodou.sdk.core.protocol.MDNativeKeyUtil;
import com.dalretec.miaodou.sdk.core.task.GetBigSurprise;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 喵豆蓝牙钥匙 SDK 入口：钥匙列表、扫描（BluetoothScan）、连接（MDBluetoothManager → OpenDoorQueue →
 * BluetoothService / NRF / CSR 服务）与钥匙协议（MDKeyProtocol）在此串起，结果经 MDActionListener 在主线程回调。
 * 钥匙运算在厂商原生库 libmiaodou 中（MDVirtualKey、MDNativeKeyUtil、MDKeyProtocol 的 native 方法）。
 */
public class MiaodouKeyAgent {

	private static final String TAG = "MiaodouKeyAgent";

	/** 钥匙列表，摇一摇时与附近的设备匹配 */
	public static List<MDVirtualKey> keyList;
	/** 手机支持低功耗蓝牙 */
	public static boolean mBLE_enable;

	/**
	 * Application context set by init; manager() cannot create the Bluetooth manager until it is
	 * set.
	 */
	private static Context sContext;
	private static MDActionListener sListener;
	private static MDBluetoothManager sManager;
	/**
	 * True from startScan until the first discovery or not_discovery; while false, discovery
	 * events are ignored.
	 */
	private static boolean scanning;
	/**
	 * Chooses what a discovery does: true hands the key to findAvaliableKey, false opens the door
	 * at once.
	 */
	private static boolean scanAll;
	/** 单把钥匙扫描时的钥匙（没找到设备时随错误回调） */
	private static MDVirtualKey scanKey;
	/**
	 * Set once a connection comes up; disconnected uses it to report -2006 after linking and -2004
	 * before.
	 */
	private static boolean linked;
	/**
	 * Collects reply bytes across reads until a whole number of 16-byte blocks has arrived.
	 */
	private static byte[] reply;

	public static void init(Context context) {
		// The library is loaded only on the first init. A load failure is only logged, so the
		// context is still stored.
		if (sContext == null) {
			try {
				System.loadLibrary("miaodou");
			} catch (Throwable t) {
				Logger.LOGE(TAG, "native key library not loaded: " + t);
			}
		}
		sContext = context.getApplicationContext();
	}

	public static void setMDActionListener(MDActionListener listener) {
		sListener = listener;
	}

	/** 请求蓝牙权限或打开蓝牙，并初始化蓝牙连接 */
	public static void registerBluetooth(Activity activity) {
		init(activity);
		// API 31 and above asks for the nearby-device permissions, older versions for fine
		// location; only the last entry is checked before the whole set is requested.
		String[] perms = Build.VERSION.SDK_INT >= 31
				? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
				: new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission(perms[perms.length - 1]) != PackageManager.PERMISSION_GRANTED) {
			activity.requestPermissions(perms, 0);
		} else if (adapter != null && !adapter.isEnabled()) {
			try {
				activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
			} catch (RuntimeException e) {
				Logger.LOGE(TAG, "enable bluetooth: " + e);
			}
		}
		// manager() runs whatever the permission state, so the manager exists before the user
		// answers.
		manager();
	}

	/** 扫描附近与钥匙列表匹配的门锁，找到后回调 findAvaliableKey */
	public static void scanDevices() {
		// With a null key, ready checks only the adapter and the manager.
		if (!ready(null)) {
			return;
		}
		scanAll = true;
		startScan(null);
	}

	/** 直接用后台的钥匙记录开门：生成钥匙，扫到该门锁后连接 */
	public static void openDoor(Activity activity, String userId, String keyName, String community, String keyNo) {
		// init is called here, so this entry also works without registerBluetooth.
		init(activity);
		MDVirtualKey key = makeVirtualKey(activity, userId, keyName, community, keyNo);
		if (!ready(key)) {
			return;
		}
		scanAll = false;
		startScan(key);
	}

	/** 连接门锁并开门，结果回调 onComplete / onError */
	public static void openDoor(MDVirtualKey key) {
		if (!ready(key)) {
			return;
		}
		// An empty address cannot be connected, so it is reported as -2001 with the key.
		if (AppUtil.isEmpty(key.address)) {
			error(-2001, key);
			return;
		}
		try {
			// An IOException while handing the request to the manager is reported as -2004.
			sManager.connect(key.address, key);
		} catch (IOException e) {
			error(-2004, key);
		}
	}

	/**
	 * 由后台的钥匙记录生成虚拟钥匙。keyNo 为喵豆钥匙数据 JSON（serial_num、validity、ssid、lock_validity、
	 * private_key、serial_nums、mac、open_pwd、key_type、pid、status），否则视为门锁的蓝牙名（ssid）。
	 */
	public static MDVirtualKey makeVirtualKey(Context context, String userId, String keyName, String community, String keyNo) {
		MDVirtualKey key;
		// String.valueOf turns a null userId into the text "null" instead of throwing.
		String uid = String.valueOf(userId);
		try {
			// keyNo becomes the single item of a bizobj array so parseKeyList can read it like a
			// server key list. Any failure, including text that is not JSON or an empty result
			// list, falls back to a bare key with only server_ssid.
			JSONObject item = new JSONObject(keyNo).put("user_id", uid);
			key = MDVirtualKey.parseKeyList(uid, new JSONObject().put("bizobj", new JSONArray().put(item))).get(0);
		} catch (Exception e) {
			key = new MDVirtualKey();
			key.server_ssid = keyNo;
		}
		// These are set after parsing, so they overwrite any values read from the JSON.
		key.userId = userId;
		key.name = keyName;
		key.community = community;
		key.appPackage = context.getPackageName();
		// id2 is computed from the key only when parsing left it empty. A native failure is logged
		// and id2 stays empty.
		if (AppUtil.isEmpty(key.id2)) {
			try {
				key.id2 = key.getID2();
			} catch (Throwable t) {
				Logger.LOGE(TAG, "getID2: " + t);
			}
		}
		return key;
	}

	/** 释放蓝牙连接与广播（监听不清除，仍由最后设置者接收） */
	public static void unregisterMiaodouAgent() {
		// Clearing scanning first makes any later discovery event a no-op.
		scanning = false;
		if (sManager == null) {
			return;
		}
		BluetoothService service = sManager.getBluetoothService();
		// An open still in progress is ended with -2006 so the request leaves the service before
		// teardown.
		if (service != null && service.getOpenDoorPair() != null) {
			sManager.disconnectDevice();
			service.finish(-2006, "unregister");
			// 广播接收器随即注销，直接放行开门队列
			OpenDoorQueue.getQueue().notifyTakeNext();
		}
		sManager.unregisterReceiver();
		sManager.stop_service();
		try {
			// A runtime failure here is only logged, so the manager reference is still dropped.
			sManager.stop_ble_service();
		} catch (RuntimeException e) {
			Logger.LOGE(TAG, "stop ble service: " + e);
		}
		// With the reference cleared, the next manager() call fetches, initialises and registers
		// the manager again.
		sManager = null;
	}

	/**
	 * Gets and initialises the manager once a context exists and reattaches glue on every call, so
	 * events keep reaching this class. It returns null before init.
	 */
	private static MDBluetoothManager manager() {
		if (sManager == null && sContext != null) {
			sManager = MDBluetoothManager.getInstance(sContext);
			sManager.initBluetooth();
			sManager.registerReceiver();
		}
		if (sManager != null) {
			sManager.setBTListener(glue);
		}
		return sManager;
	}

	/**
	 * Checks in order: adapter present and on (-2002), manager available (0), then key valid and
	 * not expired (-2003). Each failure is reported through error and returns false; a null key
	 * skips the key check.
	 */
	private static boolean ready(MDVirtualKey key) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			error(-2002, key);
		} else if (manager() == null) {
			error(0, key);
		} else if (key != null && (key.invalid || expired(key))) {
			error(-2003, key);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * A runtime failure in the native expiry check counts as not expired, so the open is still
	 * tried.
	 */
	private static boolean expired(MDVirtualKey key) {
		try {
			return MDNativeKeyUtil.isExpried(key);
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * Records the target before scanning: a null key scans for any listed key, a non-null key for
	 * that key alone. A runtime failure clears scanning and reports code 0.
	 */
	private static void startScan(MDVirtualKey key) {
		scanning = true;
		scanKey = key;
		if (sListener != null) {
			sListener.scaningDevices();
		}
		try {
			if (key == null) {
				sManager.scan();
			} else {
				sManager.scanItem(key);
			}
		} catch (RuntimeException e) {
			Logger.LOGE(TAG, "scan: " + e);
			scanning = false;
			error(0, key);
		}
	}

	/**
	 * With a key, the listener gets its type, the code and the key; without one it gets type 0 and
	 * the code. Nothing is reported when no listener is set.
	 */
	private static void error(int code, MDVirtualKey key) {
		Logger.LOGI(TAG, "error " + code);
		if (sListener != null && key != null) {
			sListener.onError(key.type, code, key);
		} else if (sListener != null) {
			sListener.onError(0, code);
		}
	}

	/**
	 * Returns the key of the request the service is handling, or null when there is no manager,
	 * service or pending pair; event handlers ignore events when this is null.
	 */
	private static MDVirtualKey current() {
		BluetoothService service = sManager == null ? null : sManager.getBluetoothService();
		OpenDoorPair pair = service == null ? null : service.getOpenDoorPair();
		return pair == null ? null : pair.getKey();
	}

	/** 发送开门包；经典蓝牙直接写，NRF 分段写，CSR 由服务分段 */
	private static void send(MDVirtualKey key) {
		byte[] data = null;
		try {
			data = MDKeyProtocol.getInstance().getRequestForOpen(key);
		} catch (Throwable t) {
			Logger.LOGE(TAG, "native key library: " + t);
		}
		// A null packet, from a native failure or a missing key, ends the open with -2005.
		if (data == null) {
			finish(false, -2005);
			return;
		}
		// The reply buffer is reset before writing so no bytes from an earlier exchange are parsed
		// with this one.
		reply = null;
		if (key.type == MDVirtualKey.BLE_TYPE_NRF) {
			sManager.clearDataList();
			// NRF writes are queued in 20-byte chunks, e.g. a 48-byte packet becomes 20, 20 and 8.
			for (int i = 0; i < data.length; i += 20) {
				sManager.addData2Write(MDNativeKeyUtil.subBytes(data, i, Math.min(20, data.length - i)));
			}
			sManager.writeMessageNRF();
		} else if (key.type == MDVirtualKey.BLE_TYPE_CSR) {
			sManager.writeMessageCSR(data);
		} else {
			try {
				sManager.writeMessage(data);
			} catch (IOException e) {
				// A classic write failure ends the open with -2004.
				finish(false, -2004);
			}
		}
	}

	/** 结束当前开门：断开、放行开门队列并回调 */
	private static void finish(boolean ok, int code) {
		// Does nothing when no request is pending, so a second finish for the same open is
		// ignored.
		BluetoothService service = sManager == null ? null : sManager.getBluetoothService();
		OpenDoorPair pair = service == null ? null : service.getOpenDoorPair();
		if (pair == null) {
			return;
		}
		final MDVirtualKey key = pair.getKey();
		linked = false;
		reply = null;
		// Only BLE keys are disconnected here; service.finish closes a classic socket itself.
		if (key.type == MDVirtualKey.BLE_TYPE_NRF || key.type == MDVirtualKey.BLE_TYPE_CSR) {
			sManager.disconnectDevice();
		}
		// 9999998 marks success to the service; otherwise the error code is passed on.
		service.finish(ok ? 9999998 : code, ok ? "ok" : "error " + code);
		if (!ok) {
			error(code, key);
			return;
		}
		if (sListener != null) {
			sListener.onComplete(0, key);
		}
		// 开门后的广告
		new GetBigSurprise(sContext, sListener, new GetBigSurprise.TaskUiCallback() {
			@SuppressWarnings("unchecked")
			public void onTaskDone(Object obj) {
				if (obj != null && sListener != null) {
					sListener.onOpendoorGetSurpirsed((List<BigSurprise>) obj);
				}
			}
		}).executeTask(key.userId, key.community, String.valueOf(System.currentTimeMillis() / 1000));
	}

	/**
	 * Routes manager events into the agent. Each handler looks up the current request through
	 * current() and keeps no copy of its own.
	 */
	private static final BluetoothListener glue = new BluetoothListener() {

		public void discovery(Object device) {
			// Only the first discovery after startScan counts, and only a key object is accepted.
			if (!scanning || !(device instanceof MDVirtualKey)) {
				return;
			}
			scanning = false;
			MDVirtualKey key = (MDVirtualKey) device;
			if (scanAll && sListener != null) {
				sListener.findAvaliableKey(key);
			} else {
				openDoor(key);
			}
		}

		public void not_discovery() {
			if (scanning) {
				scanning = false;
				// The key is passed only for a single-key scan, since a full scan has no target
				// key.
				error(-2009, scanAll ? null : scanKey);
			}
		}

		public void connected() {
			MDVirtualKey key = current();
			if (key == null) {
				return;
			}
			linked = true;
			if (key.type == MDVirtualKey.BLE_TYPE_NRF) {
				// 打开通知，写描述符完成（write_desdone）后再发开门包
				sManager.enableNRF();
			} else {
				send(key);
			}
		}

		public void not_connected(int state) {
			// The state value from the manager becomes the error code.
			finish(false, state);
		}

		public void read_message(byte[] b, int len) {
			MDVirtualKey key = current();
			if (key == null || b == null || len <= 0) {
				return;
			}
			// A reply that arrives as 10 then 6 bytes is parsed only after the second read, once
			// 16 bytes are buffered.
			reply = MDNativeKeyUtil.add(reply, MDNativeKeyUtil.subBytes(b, 0, len));
			if (reply.length % 16 != 0) {
				return;
			}
			String status = null;
			try {
				status = MDKeyProtocol.getInstance().parseOpen(reply, key);
			} catch (Throwable t) {
				Logger.LOGE(TAG, "parseOpen: " + t);
			}
			// Status "0" means the door opened. A null status, because parsing threw, reports
			// -2007; any other status reports -2005.
			finish("0".equals(status), status == null ? -2007 : -2005);
		}

		public void write_message(byte[] b) {
		}

		public void disconnected() {
			// A disconnect during an open fails it with -2006 if the link had come up and -2004 if
			// it never had; the listener then gets onDisconnect.
			if (current() != null) {
				finish(false, linked ? -2006 : -2004);
			}
			if (sListener != null) {
				sListener.onDisconnect();
			}
		}

		public void write_desdone() {
			MDVirtualKey key = current();
			if (key != null) {
				send(key);
			}
		}
	};
}
