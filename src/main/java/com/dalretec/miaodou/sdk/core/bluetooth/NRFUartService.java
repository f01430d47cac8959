/*
 * Manages one BLE GATT connection to a UART-style device and reports each event as a broadcast
 * limited to this app. connect opens a GATT client; its callback marks the link connected, starts
 * service discovery and then calls onDiscovered, which subclasses may override, while
 * enableTXNotification writes the notification descriptor. Outgoing data is queued as chunks and
 * written one at a time, and each write callback pulls the next chunk. close resets the shared
 * connected flag, writing flag and queue, and initialize must run first so an adapter is
 * available.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dalretec.miaodou.sdk.common.util.CommonInfo;
import com.dalretec.miaodou.sdk.common.util.Logger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Nordic UART（NRF）低功耗钥匙的连接服务：RX 特征写入，TX 特征通知。
 * 事件以 <前缀>.md.NRF.* 广播，只发往本应用。
 */
public class NRFUartService extends Service {

	private static final String TAG = "NRFUartService";
	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * Not final, so a subclass can replace these UUIDs in its constructor.
	 */
	UUID serviceUuid = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	UUID rxUuid = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	UUID txUuid = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

	private BluetoothAdapter mAdapter;
	private BluetoothGatt mGatt;
	/**
	 * True from the connected callback until close; it decides whether a later disconnect is
	 * reported as a dropped link or as a failed connect.
	 */
	private boolean mConnected;
	/**
	 * True while a chunk write is outstanding, so new data only joins the queue instead of
	 * starting a second write.
	 */
	private boolean mWriting;
	private final LinkedList<byte[]> mWriteQueue = new LinkedList<byte[]>();

	public class LocalBinder extends Binder {
		public NRFUartService getService() {
			return NRFUartService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private final BluetoothGattCallback mCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			Logger.LOGI(TAG, "state " + status + " -> " + newState);
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mConnected = true;
				broadcast("ACTION_GATT_CONNECTED", null);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// Read before close clears it: a link that never reached the connected state
				// reports ACTION_GATT_CONNECTED_FAILED instead of ACTION_GATT_DISCONNECTED.
				boolean was = mConnected;
				// A callback from an older GATT object closes only that object, leaving the
				// current connection and its queue untouched.
				if (gatt == mGatt) {
					close();
				} else {
					gatt.close();
				}
				broadcast(was ? "ACTION_GATT_DISCONNECTED" : "ACTION_GATT_CONNECTED_FAILED", null);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// Discovery counts only if the expected service is present; otherwise
			// GATT_SERVICE_ERROR is broadcast.
			if (status == BluetoothGatt.GATT_SUCCESS && gatt.getService(serviceUuid) != null) {
				onDiscovered();
			} else {
				broadcast("GATT_SERVICE_ERROR", null);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			broadcast(status == BluetoothGatt.GATT_SUCCESS ? "ACTION_WRITE_DES_DONE" : "ACTION_WRITE_DATA_FAILED", null);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Each successful write advances the queue; a failed one drops all remaining chunks.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				writeNext();
			} else {
				writeFailed();
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (txUuid.equals(characteristic.getUuid())) {
				broadcast("ACTION_DATA_AVAILABLE", characteristic.getValue());
			}
		}
	};

	public boolean initialize() {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		return mAdapter != null;
	}

	public boolean connect(String address) {
		// Any previous connection and pending writes are dropped first. If the adapter was never
		// initialized or the address is invalid, the exception is logged, mGatt stays null,
		// ACTION_GATT_CONNECTED_FAILED is broadcast and false is returned.
		close();
		try {
			mGatt = mAdapter.getRemoteDevice(address).connectGatt(this, false, mCallback);
		} catch (Exception e) {
			Logger.LOGE(TAG, "connect " + address + ": " + e);
		}
		if (mGatt == null) {
			broadcast("ACTION_GATT_CONNECTED_FAILED", null);
			return false;
		}
		return true;
	}

	public void disconnect() {
		// Only requests a disconnect; cleanup happens when the callback reports the disconnected
		// state.
		if (mGatt != null) {
			mGatt.disconnect();
		}
	}

	public synchronized void close() {
		mConnected = false;
		mWriting = false;
		mWriteQueue.clear();
		if (mGatt != null) {
			mGatt.close();
			mGatt = null;
		}
	}

	public void reset() {
		close();
		initialize();
	}

	/** 打开 TX 通知，写描述符完成后广播 ACTION_WRITE_DES_DONE */
	public void enableTXNotification() {
		BluetoothGattCharacteristic tx = characteristic(txUuid);
		BluetoothGattDescriptor descriptor = tx == null ? null : tx.getDescriptor(CCCD);
		// A missing connection, service, characteristic or descriptor all end here as
		// GATT_SERVICE_ERROR.
		if (descriptor == null) {
			broadcast("GATT_SERVICE_ERROR", null);
			return;
		}
		mGatt.setCharacteristicNotification(tx, true);
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		// If the write cannot even start, no descriptor callback follows, so the failure is
		// broadcast here.
		if (!mGatt.writeDescriptor(descriptor)) {
			broadcast("ACTION_WRITE_DATA_FAILED", null);
		}
	}

	/** 依次写入各段数据（每段不超过 20 字节） */
	public synchronized void writeRXCharacteristic(List<byte[]> data) {
		mWriteQueue.addAll(data);
		// With a write already outstanding, the new chunks wait; the write callback reaches them
		// in order.
		if (!mWriting) {
			writeNext();
		}
	}

	public void writeRXCharacteristicItem(byte[] data) {
		writeRXCharacteristic(Collections.singletonList(data));
	}

	private synchronized void writeNext() {
		byte[] next = mWriteQueue.poll();
		// An empty queue clears mWriting, so the next writeRXCharacteristic call starts writing
		// again.
		mWriting = next != null;
		if (next == null) {
			return;
		}
		BluetoothGattCharacteristic rx = characteristic(rxUuid);
		// A missing characteristic, or a write the stack refuses to start, gets no callback, so it
		// is failed immediately.
		if (rx == null || !rx.setValue(next) || !mGatt.writeCharacteristic(rx)) {
			writeFailed();
		}
	}

	private synchronized void writeFailed() {
		mWriteQueue.clear();
		mWriting = false;
		broadcast("ACTION_WRITE_DATA_FAILED", null);
	}

	private BluetoothGattCharacteristic characteristic(UUID uuid) {
		BluetoothGattService service = mGatt == null ? null : mGatt.getService(serviceUuid);
		return service == null ? null : service.getCharacteristic(uuid);
	}

	/** 服务发现完成 */
	protected void onDiscovered() {
		broadcast("ACTION_GATT_SERVICES_DISCOVERED", null);
	}

	/**
	 * The action is the tag from CommonInfo plus .md.NRF. plus the event name; data, when present,
	 * goes in the com.md.NRF.EXTRA_DATA extra.
	 */
	protected void broadcast(String action, byte[] data) {
		Intent intent = new Intent(CommonInfo.getBroadcastTag() + ".md.NRF." + action);
		intent.setPackage(getPackageName());
		if (data != null) {
			intent.putExtra("com.md.NRF.EXTRA_DATA", data);
		}
		sendBroadcast(intent);
	}
}
