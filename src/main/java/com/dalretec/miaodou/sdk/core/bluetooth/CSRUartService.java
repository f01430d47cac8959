/*
 * Adapts the base UART connection service to a module whose single characteristic is used both for
 * writing and for notifications. After discovery it switches notifications on instead of reporting
 * discovery at once, and only a successful descriptor write is reported as services discovered.
 * Any action outside the four listed is reported as a disconnect. Writes are split into 20-byte
 * chunks and pass through the base class's serialized write queue.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * HM 系列（CSR）串口透传模块的连接服务：服务 FFE0，特征 FFE1 收发。
 * 通知打开后才广播发现服务；只有连接、断开、发现服务、收到数据四种广播（com.hm.csrUART.*），失败按断开广播。
 */
public class CSRUartService extends NRFUartService {

	/**
	 * Actions passed through unchanged; anything else, such as GATT_SERVICE_ERROR,
	 * ACTION_WRITE_DATA_FAILED or ACTION_GATT_CONNECTED_FAILED, becomes ACTION_GATT_DISCONNECTED.
	 */
	private static final List<String> ACTIONS = Arrays.asList("ACTION_GATT_CONNECTED", "ACTION_GATT_DISCONNECTED",
			"ACTION_GATT_SERVICES_DISCOVERED", "ACTION_DATA_AVAILABLE");

	public class LocalBinder extends Binder {
		public CSRUartService getService() {
			return CSRUartService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	public CSRUartService() {
		serviceUuid = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
		// Read and write share one UUID, so rxUuid and txUuid point to the same characteristic.
		rxUuid = txUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	}

	/**
	 * Returns this class's own binder, so getService yields a CSRUartService rather than the base
	 * type.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	protected void onDiscovered() {
		enableTXNotification();
	}

	/** 按 20 字节分段写入 */
	public void writeValues(byte[] data) {
		List<byte[]> parts = new ArrayList<byte[]>();
		// Example: 45 bytes give chunks 0-19, 20-39 and 40-44; an empty array gives no chunks, and
		// nothing is written.
		for (int i = 0; i < data.length; i += 20) {
			parts.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + 20)));
		}
		writeRXCharacteristic(parts);
	}

	@Override
	protected void broadcast(String action, byte[] data) {
		if ("ACTION_WRITE_DES_DONE".equals(action)) {
			action = "ACTION_GATT_SERVICES_DISCOVERED";
		} else if (!ACTIONS.contains(action)) {
			action = "ACTION_GATT_DISCONNECTED";
		}
		Intent intent = new Intent("com.hm.csrUART." + action);
		intent.setPackage(getPackageName());
		if (data != null) {
			intent.putExtra("com.hm.csrUART.EXTRA_DATA", data);
		}
		sendBroadcast(intent);
	}
}
