/*
 * Runs a time-limited Bluetooth search for a smart-key device and reports the outcome to a
 * caller-supplied Handler. A doDiscovery* method stores the handler and the mode, then
 * discoveryOnline starts either classic discovery, whose results arrive through
 * MyBroadcastReceiver, or an LE scan, whose results arrive through mLeScanCallback, and launches a
 * watchdog thread. Each found device goes to onActionFound, which applies the mode's matching rule
 * and, on a match, stops the watchdog and calls finishDiscovery. When the watchdog expires,
 * timeOutHandler retries as an LE scan, falls back from an LE bind scan to a classic one, or ends
 * with a not-found result.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.CommonInfo;
import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class BluetoothScan {

    /**
     * Scan modes stored in scanType, plus the result codes posted to scanHandler; TYPE_SCAN_BIND
     * is also reused as a message code on timeOutHandler.
     */
    public static final int TYPE_SCAN_ALL_KEY = 1;
    public static final int TYPE_SCAN_ONE_KEY = 2;
    public static final int TYPE_SCAN_BIND = 3;
    public static final int TYPE_SCAN_FINISH = 1001;
    public static final int TYPE_SCAN_FINISH_NULL = 1002;
    /**
     * Static, and set true whenever an LE scan starts; doDiscovery passes it on as the scan kind,
     * and finishDiscovery and discoveryOnline use it to choose between stopLeScan and
     * cancelDiscovery.
     */
    public static boolean bleScan = false;
    private static BluetoothScan instance;

    private Thread discoveryThread;
    /**
     * Shared stop flag for the watchdog loop; a match in onActionFound or a timeout branch sets
     * it, and each doDiscovery* call clears it before a new search.
     */
    private boolean thread_exit = false;
    private Handler scanHandler;
    private int count = 0;
    private int scanType = 2;
    private boolean ble_enable = false;
    private String deviceName;
    private String deviceAddress;
    private String TAG = "BluetoothScan";
    private BluetoothAdapter mBtAdapter;
    private Context mContext;
    private MyBroadcastReceiver mReceiver;
    private MDVirtualKey mKey;
    @SuppressLint("NewApi")
    private BluetoothAdapter.LeScanCallback mLeScanCallback = null;

    /**
     * Devices already reported by the LE callback in the current LE scan; cleared when an LE scan
     * starts, so each scan passes each device on once.
     */
    private List<BluetoothDevice> scanDeviceList = new ArrayList<BluetoothDevice>();

    // Constant defined by scanner flag, flag for handler.
    private int SCAN_RESCAN_BLE = 1000;
    /**
     * Watchdog outcome codes for timeOutHandler; they only need to differ from each other and from
     * TYPE_SCAN_BIND, which shares that handler.
     */
    private int SCAN_RECAN_BIND = 1;
    private int SCAN_DONE = 0;
    /**
     * Number of watchdog passes before timeout; each pass sleeps one second, so a search gives up
     * after about three seconds.
     */
    private int SCAN_TIMES = 3;

    private Runnable runnable = new Runnable() {
        public void run() {
            count = 0;
            while (!thread_exit) {
                Logger.LOGI(TAG, "Try to detect device " + count);
                // Checked before the sleep, so with SCAN_TIMES 3 the timeout fires on the fourth
                // pass, after three one-second sleeps.
                if (count >= SCAN_TIMES) {
                    // A classic scan on SDK 18 or later gets one LE retry; this branch breaks
                    // instead of setting thread_exit because the retry reuses this runnable and
                    // the same flag, and a set flag would stop the new thread at once.
                    if (!bleScan && CommonInfo.getDeviceSdkVersion() >= 18) {
                        timeOutHandler.sendEmptyMessage(SCAN_RESCAN_BLE);
                        break;
                    } else if (ble_enable) {
                        thread_exit = true;
                        timeOutHandler.sendEmptyMessage(SCAN_RECAN_BIND);
                    } else {
                        thread_exit = true;
                        timeOutHandler.sendEmptyMessage(SCAN_DONE);
                    }
                }
                AppUtil.sleep(1000);
                count++;
            }
        }
    };

    /**
     * Created during construction, so watchdog outcomes, scan restarts and result delivery run on
     * the looper of the thread that built the instance.
     */
    private Handler timeOutHandler = new Handler() {
        public void handleMessage(Message msg) {
            Logger.LOGI(TAG, "Detect device failed :  " + msg.what);
            if (msg.what == SCAN_DONE) {
                discoveryThread = null;
                count = 0;
                finishDiscovery(false, null, null);

            } else if (msg.what == SCAN_RECAN_BIND) {
                discoveryThread = null;
                count = 0;
                // Posts TYPE_SCAN_BIND to this same handler, so the classic bind scan starts in a
                // later message, after discoveryThread and count are cleared.
                sendEmptyMessage(TYPE_SCAN_BIND);

            } else if (msg.what == SCAN_RESCAN_BLE) {
                AppUtil.sleep(100);
                // The old watchdog thread has already broken out of its loop, and the new one
                // started by discoveryOnline resets count itself.
                discoveryOnline(true);

            } else if (msg.what == TYPE_SCAN_BIND) {
                AppUtil.sleep(100);
                // With ble_enable cleared, doDiscoveryForBind runs a classic scan, and a timeout
                // of that scan cannot take the bind-fallback branch again.
                ble_enable = false;
                MiaodouKeyAgent.mBLE_enable = false;
                doDiscoveryForBind(scanHandler, ble_enable);
            }

        }

    };

    @SuppressLint("NewApi")
    private BluetoothScan(final Context context) {
        this.mContext = context;
        // The LE callback exists only on SDK 18 and later; below that mLeScanCallback stays null,
        // matching the watchdog, which retries with LE only at SDK 18 or above.
        if (CommonInfo.getDeviceSdkVersion() >= 18) {
            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    Log.i(TAG, "Device" + device.getAddress() + "rssi" + rssi);
                    // LE scans can report the same device repeatedly; only the first sighting in a
                    // scan is passed to onActionFound.
                    if (!scanDeviceList.contains(device)) {
                        scanDeviceList.add(device);
                        onActionFound(device);
                    } else {
                        Logger.LOGI(TAG, "Device exist");
                    }
                }
            };
        }

    }

    /**
     * Created lazily; the context from the first call is kept and contexts from later calls are
     * ignored.
     */
    public static BluetoothScan getInstance(Context context) {
        if (null == instance) {
            instance = new BluetoothScan(context);
        }
        return instance;
    }

    /**
     * Init broadcast for bluetooth
     */
    protected void initReceiver() {
        // The null guard keeps repeated discoveryOnline calls, such as the LE retry, from
        // registering twice; finishDiscovery unregisters once and nulls the field, so the next
        // search registers again.
        if (null == mReceiver) {
            mReceiver = new MyBroadcastReceiver();
            IntentFilter discoveryFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            mContext.registerReceiver(mReceiver, discoveryFilter);
            discoveryFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            mContext.registerReceiver(mReceiver, discoveryFilter);
            discoveryFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            mContext.registerReceiver(mReceiver, discoveryFilter);
        }
    }

    @SuppressLint("NewApi")
    public void finishDiscovery(boolean discovered, MDVirtualKey key, BluetoothDevice device) {
        Logger.LOGI(TAG, "FinishDiscovery ");
        if (mBtAdapter != null) {
            if (bleScan) {
                mBtAdapter.stopLeScan(mLeScanCallback);
            } else {
                mBtAdapter.cancelDiscovery();
            }
        }
        if (null != mReceiver) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        if (null != scanHandler) {
            Logger.LOGI(TAG, "finishDiscovery scanHandler not null");
            if (discovered) {
                Message msg = new Message();
                // A match carries either the key (all-key and one-key modes) or the raw device
                // (bind mode) as msg.obj, so receivers must check its type.
                if (key != null) {
                    msg.obj = key;
                    Logger.LOGI(TAG, "get key" + key.address);
                } else if (device != null) {
                    msg.obj = device;
                    Logger.LOGI(TAG, "device is not null");
                }
                msg.what = TYPE_SCAN_FINISH;
                scanHandler.sendMessage(msg);

            } else {
                Log.e(TAG, "Device discover return false");
                Message msg = new Message();
                msg.what = TYPE_SCAN_FINISH_NULL;
                scanHandler.sendMessage(msg);
            }
        } else {
            Log.e(TAG, "Call back handler is null");
        }
    }

    public void doDiscovery(Handler handler) {
        this.scanHandler = handler;
        this.thread_exit = false;
        this.scanType = TYPE_SCAN_ALL_KEY;
        Logger.LOGI(TAG, "Try to get adapter");
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // The scan kind follows the static bleScan flag left by earlier scans.
        discoveryOnline(BluetoothScan.bleScan);
    }

    private boolean checkBleKey() {
        boolean is_ble = false;
        if (null != MiaodouKeyAgent.keyList && MiaodouKeyAgent.keyList.size() != 0) {
            is_ble = true;
        } else {
            return false;
        }

        for (MDVirtualKey key : MiaodouKeyAgent.keyList) {
            if (key.type == 3 || key.type == 0) {
                is_ble = false;
            }
        }
        Logger.LOGI(TAG, "Is all key for ble" + is_ble);
        return is_ble;
    }

    public void doDiscovery(Handler handler, MDVirtualKey key) {
        this.thread_exit = false;
        this.scanHandler = handler;
        this.mKey = key;
        this.scanType = TYPE_SCAN_ONE_KEY;
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bleScan) {
            discoveryOnline(true);
        } else {
            discoveryOnline(false);
        }
    }

    public void doDiscoveryForBind(Handler handler, boolean bleEnable) {
        this.scanType = TYPE_SCAN_BIND;
        this.scanHandler = handler;
        this.thread_exit = false;
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // ble_enable also steers the watchdog: true means an LE bind scan that falls back to a
        // classic one on timeout.
        this.ble_enable = bleEnable;
        discoveryOnline(ble_enable);
    }

    @SuppressLint("NewApi")
    private void discoveryOnline(boolean isBlekey) {

        Logger.LOGI(TAG, "discoveryOnline ble? " + isBlekey);
        initReceiver();
        // If we're already discovering, stop it
        if (mBtAdapter.isDiscovering()) {
            if (!bleScan) {
                mBtAdapter.cancelDiscovery();
            } else {
                mBtAdapter.stopLeScan(mLeScanCallback);
            }
        }

        if (isBlekey) {
            scanDeviceList.clear();
            bleScan = true;
            // A failed LE start is only logged; the watchdog still runs, so the search ends
            // through the timeout path.
            if (mBtAdapter.startLeScan(mLeScanCallback)) {
                Logger.LOGI(TAG, "BLE scan begin!");
            } else {
                Logger.LOGI(TAG, "BLE scan Error!");
            }

        } else {
            Logger.LOGI(TAG, "startDiscovery!");
            mBtAdapter.startDiscovery();
        }
        discoveryThread = new Thread(runnable);
        discoveryThread.start();
    }

    /**
     * Synchronized because it writes the shared deviceName and deviceAddress fields, which the
     * check methods then read for the same device.
     */
    private synchronized void onActionFound(BluetoothDevice bleDevice) {
        deviceName = bleDevice.getName();
        deviceAddress = bleDevice.getAddress();
        Logger.LOGI(TAG, "scan device call back" + deviceAddress);

        switch (this.scanType) {
            case TYPE_SCAN_ALL_KEY:
                MDVirtualKey candidate = checkDeviceForAll();
                if (null != candidate) {
                    thread_exit = true;
                    discoveryThread = null;
                    // A key matched by name has no address yet, so it takes the scanned one with
                    // colons removed, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", the form
                    // that address matching compares against.
                    if (AppUtil.isEmpty(candidate.address)) {
                        candidate.address = deviceAddress.replaceAll(":", "");
                    }
                    finishDiscovery(true, candidate, null);
                }
                break;

            case TYPE_SCAN_ONE_KEY:
                if (checkDevice(mKey)) {
                    thread_exit = true;
                    discoveryThread = null;
                    if (AppUtil.isEmpty(mKey.address)) {
                        mKey.address = deviceAddress.replaceAll(":", "");
                    }
                    finishDiscovery(true, mKey, null);
                }
                break;

            case TYPE_SCAN_BIND:
                // Bind mode matches on the device name alone and reports the BluetoothDevice
                // instead of a key.
                if (checkDeviceForBind()) {
                    thread_exit = true;
                    discoveryThread = null;
                    finishDiscovery(true, null, bleDevice);
                }
                break;
        }
    }

    private boolean checkDeviceForBind() {
        boolean keyObj = false;
        // Only names starting with "SmartKey_" qualify. An LE bind scan accepts suffix L or B; a
        // classic one accepts L or E, and also B, which additionally sets
        // MiaodouKeyAgent.mBLE_enable. For example, "SmartKey_01B" in a classic scan matches and
        // sets the flag.
        if (ble_enable) {
            if (AppUtil.isNotEmpty(deviceName) && deviceName.startsWith("SmartKey_")
                    && (deviceName.endsWith("L") || deviceName
                    .endsWith("B"))) {
                keyObj = true;
            }
        } else {
            if (AppUtil.isNotEmpty(deviceName) && deviceName.startsWith("SmartKey_")
                    && (deviceName.endsWith("L") || deviceName
                    .endsWith("E"))) {
                keyObj = true;
            } else if (AppUtil.isNotEmpty(deviceName) && deviceName.startsWith("SmartKey_")
                    && deviceName.endsWith("B")) {
                MiaodouKeyAgent.mBLE_enable = true;
                keyObj = true;
            }
        }
        return keyObj;
    }

    private MDVirtualKey checkDeviceForAll() {
        MDVirtualKey keyObj = null;
        if (null == MiaodouKeyAgent.keyList) {
        } else if (MiaodouKeyAgent.keyList.size() != 0) {
            // Returns the first key in list order that matches; a null or empty list gives null,
            // and all-key mode then waits for the timeout.
            for (MDVirtualKey key : MiaodouKeyAgent.keyList) {
                if (checkDevice(key)) {
                    keyObj = key;
                    Logger.LOGI(TAG, "Check key: key is " + keyObj.address + " type " + keyObj.type);
                    break;
                }
            }
            if (null == keyObj) {
                Logger.LOGI(TAG, "No key matched!");
            }
        }
        return keyObj;
    }

    private boolean checkDevice(MDVirtualKey key) {
        boolean is_ok = false;
        // Keys with an address match by address; keys without one match when the device name
        // equals server_ssid exactly.
        if (AppUtil.isNotEmpty(key.address)) {
            is_ok = checkBluetoothWithAddress(key.address, deviceAddress);
        } else {
            is_ok = checkBluetooth(deviceName, key.server_ssid);
        }
        return is_ok;
    }

    /**
     * @param key      bluetooth name
     * @param deviecId key ssid
     * @return true or false
     */
    private boolean checkBluetooth(String key, String deviecId) {
        if (AppUtil.isEmpty(deviecId) || AppUtil.isEmpty(key)) {
            return false;
        }
        if (key.equals(deviecId)) {
            return true;
        }
        return false;
    }

    private boolean checkBluetoothWithAddress(String address, String deviceId) {
        if (AppUtil.isEmpty(deviceId)) {
            return false;
        }
        // The scanned address loses its colons before an exact, case-sensitive comparison, so key
        // addresses must be stored without colons and in the same letter case.
        deviceId = deviceId.replaceAll(":", "");
        if (AppUtil.isEmpty(address) || !address.equals(deviceId)) {
            return false;
        }
        return true;
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Classic discovery results enter the same matching path as LE results; the
                // started and finished actions are ignored.
                BluetoothDevice bleDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                onActionFound(bleDevice);
                Logger.LOGI(TAG, "Get device by cj : " + bleDevice.getAddress());
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
            }
        }
    }
}
