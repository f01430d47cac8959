/*
 * Translates Bluetooth-related broadcast intents into Message codes posted to the Handler given at
 * construction, so the handler's thread sees one uniform event stream. It recognises two families
 * of action names: ones built from CommonInfo.getBroadcastTag() plus a ".md.NRF." suffix, and
 * fixed "com.hm.csrUART." names. Where both families report the same event, they map to the same
 * WHAT_ code. Incoming data bytes are forwarded as the message object, while the "IO_FINISHED_MSG"
 * action advances the shared OpenDoorQueue instead of messaging the handler.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.CommonInfo;
import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.bluetooth.BtCommandQueue.OpenDoorQueue;

public class BluetoothLeBroadcastReceiver extends BroadcastReceiver {

    /**
     * Message.what codes posted to mHandler, numbered upward from 10000; the receiving handler
     * switches on these exact values, so a changed value must be changed there too.
     */
    public final static int WHAT_READMESSAGE = 10000;
    public final static int WHAT_DISCOVERD = 10001;
    public final static int WHAT_DISCONNECTED = 10002;
    public final static int WHAT_GATT_NOTFOUND = 10003;
    public final static int WHAT_DEVICE_NOTFOUND = 10004;
    public final static int WHAT_CONNECT_FAILED = 10005;
    public final static int WHAT_WRITE_FAILED = 10006;
    public final static int WHAT_WRITE_DES_DONE = 10007;
    final String TAG = BluetoothLeBroadcastReceiver.class.getSimpleName();
    /**
     * Target of every translated event; onReceive posts to it without a null check, so the
     * constructor must be given a non-null handler.
     */
    private Handler mHandler;

    public BluetoothLeBroadcastReceiver(Handler _h) {
        this.mHandler = _h;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action.equals(CommonInfo.getBroadcastTag()
                + ".md.NRF.ACTION_GATT_CONNECTED") || action.equals("com.hm.csrUART.ACTION_GATT_CONNECTED")) {

        } else if (action.equals(CommonInfo.getBroadcastTag()
                + ".md.NRF.ACTION_GATT_DISCONNECTED") || action.equals("com.hm.csrUART.ACTION_GATT_DISCONNECTED")) {
            // Both the NRF and the csrUART disconnect actions collapse into one WHAT_DISCONNECTED
            // message, so the handler cannot tell which family reported it.
            mHandler.sendEmptyMessage(WHAT_DISCONNECTED);

        } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // The new adapter state is only logged here, with -1 as the fallback when the extra is
            // absent.
            final int status = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            Logger.LOGI(TAG, "ACTION_STATE_CHANGED Extra Status : " + status);

        } else if (action.equals(CommonInfo.getBroadcastTag() + ".md.NRF.GATT_SERVICE_ERROR")) {
            mHandler.sendEmptyMessage(WHAT_GATT_NOTFOUND);

        } else if (action.equals(CommonInfo.getBroadcastTag() + ".md.NRF.ACTION_GATT_CONNECTED_FAILED")) {
            mHandler.sendEmptyMessage(WHAT_CONNECT_FAILED);

        } else if (action.equals(CommonInfo.getBroadcastTag()
                + ".md.NRF.ACTION_GATT_SERVICES_DISCOVERED")) {
            mHandler.sendEmptyMessage(WHAT_DISCOVERD);

        } else if (action.equals(CommonInfo.getBroadcastTag() + ".md.NRF.ACTION_WRITE_DES_DONE")) {
            mHandler.sendEmptyMessage(WHAT_WRITE_DES_DONE);

        } else if (action.equals(CommonInfo.getBroadcastTag() + ".md.NRF.ACTION_WRITE_DATA_FAILED")) {
            mHandler.sendEmptyMessage(WHAT_WRITE_FAILED);

        } else if (action.equals("com.hm.csrUART.ACTION_GATT_SERVICES_DISCOVERED")) {
            // The csrUART family reports service discovery with the same WHAT_DISCOVERD code as
            // the NRF action above.
            mHandler.sendEmptyMessage(WHAT_DISCOVERD);

        } else if (action.equals(CommonInfo.getBroadcastTag()
                + ".md.NRF.ACTION_DATA_AVAILABLE")) {
            // The extra key is the fixed "com.md.NRF.EXTRA_DATA", not one built from the broadcast
            // tag, so the sender must use exactly this key even when the tag differs.
            byte[] data = intent.getByteArrayExtra("com.md.NRF.EXTRA_DATA");
            Message msg = new Message();
            msg.what = WHAT_READMESSAGE;
            // A missing extra still produces a message, with obj null and arg1 left at 0, so the
            // handler must check obj before reading; otherwise arg1 is the array length, e.g. 20
            // for a 20-byte packet.
            if (null != data) {
                msg.obj = data;
                msg.arg1 = data.length;
            }
            mHandler.sendMessage(msg);


        } else if (action.equals("com.hm.csrUART.ACTION_DATA_AVAILABLE")) {
            // Same forwarding as the NRF data branch, but reading the csrUART extra key.
            byte[] data = intent.getByteArrayExtra("com.hm.csrUART.EXTRA_DATA");
            Message msg = new Message();
            msg.what = WHAT_READMESSAGE;
            if (null != data) {
                msg.obj = data;
                msg.arg1 = data.length;
            }
            mHandler.sendMessage(msg);

        } else if (action.equals(CommonInfo.getBroadcastTag()
                + ".md.NRF.DEVICE_DOES_NOT_SUPPORT_UART")) {

        } else if ("IO_FINISHED_MSG".equals(action)) {
            Logger.LOGI(TAG, "Done, Move to next....");
            // Releases the next pending open-door command in the shared queue; no handler message
            // is sent for this action.
            OpenDoorQueue.getQueue().notifyTakeNext();

        } 
        
        else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            if (blueState == BluetoothAdapter.STATE_ON) {
                AppUtil.showShortMessage(context, "[MD]Bluetooth on.. ");
                
            } else if (blueState == BluetoothAdapter.STATE_OFF) {
                AppUtil.showShortMessage(context, "Bluetooth off, reopening... ");
                try {
                    BluetoothDevice mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                } catch (Exception e) {
                }
            }
            
        } else if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action)) {
            
        }

    }

}
