/*
 * Handles one door-opening connection at a time. connect stores the request, starts a 15-second
 * timeout and, on the handler thread, passes BLE keys to MDBluetoothManager or opens an RFCOMM
 * socket on a ConnectThread. A connected socket starts a ConnectedThread that forwards every read
 * to the handler. finish closes sockets, cancels the timeout, clears the request and posts the
 * finished result for the open-door queue. Each thread checks that it is still the current one
 * before it reports, so a replaced connection sends no messages.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.bluetooth.BtCommandQueue.MsgDef;
import com.dalretec.miaodou.sdk.core.bluetooth.BtCommandQueue.OpenDoorPair;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * 开门连接：NRF / CSR 低功耗钥匙交给对应的服务，其余走经典蓝牙串口（SPP）。
 * Handler 消息：what 1 状态（arg1 3 已连接，4 连接失败，5 连接断开），what 2 收到数据，
 * what 9999999 本次开门请求结束（开门队列据此取下一个）。
 */
public class BluetoothService {

	private static final String TAG = "BluetoothService";
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/** 一次开门的最长时间，超时按连接失败处理 */
	private static final long OPEN_TIMEOUT = 15000;

	private final Context mContext;
	private final Handler mHandler;
	/**
	 * Volatile because the connect and read threads check these fields while other threads replace
	 * them.
	 */
	private volatile OpenDoorPair mPair;
	private volatile ConnectThread mConnectThread;
	private volatile ConnectedThread mConnectedThread;

	/**
	 * Reports a connection failure (state 4) if a request is still pending when the timer fires;
	 * finish removes the timer, so it fires only for an open that never ended.
	 */
	private final Runnable timeout = new Runnable() {
		public void run() {
			if (mPair != null) {
				Logger.LOGI(TAG, "open door timeout");
				mHandler.obtainMessage(1, 4, -1).sendToTarget();
			}
		}
	};

	public BluetoothService(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	/** 正在处理的开门请求，空闲时为 null */
	public OpenDoorPair getOpenDoorPair() {
		return mPair;
	}

	/** 由开门队列调用：连接设备，结果经 Handler 回到主线程 */
	public void connect(final String address, final OpenDoorPair pair) {
		mPair = pair;
		// The timeout is started before the connection is posted, so even an attempt that never
		// reports back still ends.
		mHandler.postDelayed(timeout, OPEN_TIMEOUT);
		mHandler.post(new Runnable() {
			public void run() {
				// Skips the attempt if finish or a newer connect replaced the request in the
				// meantime.
				if (mPair != pair) {
					return;
				}
				// A 12-character address without colons is turned into MAC form, e.g. a1b2c3d4e5f6
				// becomes A1:B2:C3:D4:E5:F6; other forms pass through unchanged.
				String mac = address.length() == 12 ? address.replaceAll("(..)(?!$)", "$1:").toUpperCase() : address;
				int type = pair.getKey().type;
				if (type == MDVirtualKey.BLE_TYPE_NRF) {
					MDBluetoothManager.getInstance(mContext).connectNRF(mac);
				} else if (type == MDVirtualKey.BLE_TYPE_CSR) {
					MDBluetoothManager.getInstance(mContext).connectCSR(mac);
				} else {
					connectClassic(mac);
				}
			}
		});
	}

	private synchronized void connectClassic(String mac) {
		// Closes any earlier classic socket first, so at most one connection is open.
		start();
		try {
			BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
					.createRfcommSocketToServiceRecord(SPP_UUID);
			mConnectThread = new ConnectThread(socket);
			mConnectThread.start();
		} catch (Exception e) {
			Logger.LOGE(TAG, "connect " + mac + ": " + e);
			// A failure to create the socket, such as an invalid address, is reported as
			// connection failure state 4.
			mHandler.obtainMessage(1, 4, -1).sendToTarget();
		}
	}

	private synchronized void connected(ConnectThread thread, BluetoothSocket socket) {
		// A connect thread that was replaced while connecting closes its socket and does not
		// become the active link.
		if (mConnectThread != thread) {
			close(socket);
			return;
		}
		mConnectThread = null;
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();
		mHandler.obtainMessage(1, 3, -1).sendToTarget();
	}

	/** 经典蓝牙写数据 */
	public void write(byte[] data) throws IOException {
		// Reads the field once, so a concurrent start cannot clear it between the check and the
		// write.
		ConnectedThread t = mConnectedThread;
		if (t == null) {
			throw new IOException("not connected");
		}
		t.socket.getOutputStream().write(data);
	}

	/** 关闭经典蓝牙连接，回到空闲 */
	public synchronized void start() {
		if (mConnectThread != null) {
			close(mConnectThread.socket);
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			close(mConnectedThread.socket);
			mConnectedThread = null;
		}
	}

	/**
	 * 结束当前的开门请求：关闭连接并通知开门队列
	 *
	 * @param errcode 9999998 正常结束，其余为错误码
	 */
	public synchronized void finish(int errcode, String errmsg) {
		// Closing sockets here ends the read loop of any connected thread.
		start();
		mHandler.removeCallbacks(timeout);
		OpenDoorPair pair = mPair;
		// The pair is cleared before posting, so a second finish finds nothing and posts no second
		// result.
		mPair = null;
		if (pair != null) {
			mHandler.obtainMessage(9999999, new MsgDef.IOFinishedResult(pair, errcode, errmsg)).sendToTarget();
		}
	}

	/**
	 * Ends the current request with the success code 9999998, as stop does.
	 */
	public void open_cancel() {
		finish(9999998, "open_cancel");
	}

	public void stop() {
		finish(9999998, "stop");
	}

	private static void close(BluetoothSocket socket) {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	private class ConnectThread extends Thread {
		final BluetoothSocket socket;

		ConnectThread(BluetoothSocket socket) {
			this.socket = socket;
		}

		public void run() {
			try {
				// Discovery is cancelled first, because an ongoing scan slows down the socket
				// connection.
				BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
				socket.connect();
			} catch (Exception e) {
				Logger.LOGE(TAG, "connect: " + e);
				close(socket);
				// Only the current connect attempt reports failure; a replaced one fails without a
				// message.
				if (mConnectThread == this) {
					mHandler.obtainMessage(1, 4, -1).sendToTarget();
				}
				return;
			}
			connected(this, socket);
		}
	}

	private class ConnectedThread extends Thread {
		final BluetoothSocket socket;

		ConnectedThread(BluetoothSocket socket) {
			this.socket = socket;
		}

		public void run() {
			byte[] buf = new byte[1024];
			try {
				InputStream in = socket.getInputStream();
				for (int n; (n = in.read(buf)) > 0; ) {
					// Each chunk is copied because buf is reused on the next read; arg1 carries
					// the byte count.
					mHandler.obtainMessage(2, n, -1, Arrays.copyOf(buf, n)).sendToTarget();
				}
			} catch (IOException e) {
				Logger.LOGI(TAG, "read: " + e);
			}
			// End of stream or a read error reports a lost connection (state 5) only if this
			// thread is still the active one.
			if (mConnectedThread == this) {
				mHandler.obtainMessage(1, 5, -1).sendToTarget();
			}
		}
	}
}
