/*
 * Wraps the native IOTCAPIs session calls and AVAPIs channel calls that reach a device by UID, and
 * packs device requests into IO control messages sent on an AV index. The usual order is:
 * initIOTCAndAV once, then a getDeviceSID variant for a session ID, then getDeviceChannel and a
 * getDeviceAvIndex variant to open an AV index, then request senders and getDeviceRecive to poll
 * replies. Teardown is closeConnecttion, which stops the AV client before closing the session, and
 * then closeIOTCAndAVAPI. Progress goes to callers as Handler message codes 0, 1, 2, 3, 6 and 7 or
 * through a Monitor.MonitorCallBack. Most int methods return the raw library result, where a
 * negative value means failure.
 */
package com.syroto.yihome.activity.homesecurity.widget;

import android.os.Handler;
import android.os.Message;

import com.syroto.yihome.activity.homesecurity.model.EventSet;
import com.syroto.yihome.activity.homesecurity.model.Monitor;
import com.syroto.yihome.activity.homesecurity.model.ReciveInfo;
import com.syroto.yihome.activity.homesecurity.model.WifiSet;
import com.syroto.yihome.util.LogMgr;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.St_SInfo;

public class P2PConnect {
    /**
     * All three defaults are negative, so they fail the >= 0 checks in closeConnecttion; for
     * example, AVINDEX_DEFAULT (-3000) and SID_DEFAULT (-1000) passed there stop nothing and close
     * nothing.
     */
    public static final int CHANNEL_DEFAULT = -1;
    public static final int AVINDEX_DEFAULT = -3000;
    public static final int SID_DEFAULT = -1000;

    /**
     * getDeviceSID3 and getDeviceSID4 synchronize on this object, so fetching a session ID in one
     * thread waits while another thread runs the connect-by-UID in getDeviceSID4, and the reverse.
     */
    private static final String SIDLock = "SIDLock";
    /**
     * Static process-wide flags: hasInit becomes true only after a successful initIOTCAndAV and is
     * cleared by closeIOTCAndAVAPI, and both methods set needClose to false.
     */
    public static boolean hasInit = false;
    public static boolean needClose = false;

    /**
     * AV is initialized only when IOTC_Initialize2(0) returns 0, with room for 8 clients per user;
     * a nonzero ret is returned as is and leaves both flags unchanged.
     */
    public static int initIOTCAndAV(int userCount) {
        LogMgr.showLog("StreamClient start...");
        int ret = IOTCAPIs.IOTC_Initialize2(0);
        LogMgr.showLog("IOTC_Initialize() ret = " + ret);

        if (ret != 0) {
            LogMgr.showLog("IOTCAPIs_Device exit...!!\n");
        } else {
            // A userCount below 1 is raised to 1, so 0 or -5 gives maxClient 8 and 3 gives 24.
            if (userCount < 1) {
                userCount = 1;
            }
            int maxClient = userCount * 8;
            AVAPIs.avInitialize(maxClient);
            hasInit = true;
            needClose = false;
        }
        return ret;
    }

    /**
     * AV is deinitialized before IOTC. Each call has its own try, so an UnsatisfiedLinkError on
     * the first still lets the second run, and the flags are reset even if both fail.
     */
    public static void closeIOTCAndAVAPI() {
        try {
            AVAPIs.avDeInitialize();
        } catch (UnsatisfiedLinkError e) {
            LogMgr.showLog("AVAPIs_avDeInitialize_error-->" + e.toString());
        }
        try {
            IOTCAPIs.IOTC_DeInitialize();
        } catch (UnsatisfiedLinkError e) {
            LogMgr.showLog("IOTCAPIs_IOTC_DeInitialize_error-->" + e.toString());
        }
        hasInit = false;
        needClose = false;
    }

    /**
     * Connects by UID in a single call and sends message 0 before the call and 1 after it returns.
     * The session ID, or the negative error, is passed back unchanged.
     */
    public static int getDeviceSID(String uid, Handler deviceMsgHandler) {
        int SID = 0;
        deviceMsgHandler.sendEmptyMessage(0);

        LogMgr.showLog("Step 1: call IOTC_Connect_ByUID(" + uid + ").......");
        SID = IOTCAPIs.IOTC_Connect_ByUID(uid);
        LogMgr.showLog("Step 2: call IOTC_Connect_ByUID(" + uid + ").......");
        deviceMsgHandler.sendEmptyMessage(1);

        if (SID < 0) {
            LogMgr.showLog("IOTC_Connect_ByUID failed----->" + SID);
        } else {
            LogMgr.showLog("IOTC_Connect_ByUID successed----->" + SID);
        }
        return SID;
    }

    /**
     * Two steps: reserve a session ID, send it as message 6 in arg1 (the ID stopIOTCConnect2
     * takes), then connect in parallel on it and send 7. If the reservation fails, its negative
     * code is returned and no message is sent.
     */
    public static int getDeviceSID2(String uid, Handler deviceMsgHandler) {
        int SID = IOTCAPIs.IOTC_Get_SessionID();
        if (SID < 0) {
            LogMgr.showLog("IOTC_Get_SessionID failed----->" + SID);
        } else {
            LogMgr.showLog("IOTC_Get_SessionID successed----->" + SID);
            Message message = new Message();
            message.what = 6;
            message.arg1 = SID;
            deviceMsgHandler.sendMessage(message);

            LogMgr.showLog("Step 2: call IOTC_Connect_ByUID_Parallel(" + uid + ", " + SID + ").......");
            final int mSID = IOTCAPIs.IOTC_Connect_ByUID_Parallel(uid, SID);
            deviceMsgHandler.sendEmptyMessage(7);

            if (mSID < 0) {
                LogMgr.showLog("IOTC_Connect_ByUID_Parallel failed----->" + mSID);
            } else {
                LogMgr.showLog("IOTC_Connect_ByUID_Parallel successed----->" + mSID);
            }
            // The value returned is the parallel-connect result, not the reserved ID sent in
            // message 6.
            SID = mSID;
        }
        return SID;
    }

    /**
     * Same two steps as getDeviceSID2, reporting the reserved ID through sendGsid instead of a
     * Handler. Only the ID fetch is inside SIDLock; the parallel connect runs outside it.
     */
    public static int getDeviceSID3(String uid, Monitor.MonitorCallBack monitorCallBack) {
        int SID = 0;
        synchronized (SIDLock) {
            SID = IOTCAPIs.IOTC_Get_SessionID();
        }
        if (SID < 0) {
            LogMgr.showLog("IOTC_Get_SessionID failed----->" + SID);
        } else {
            LogMgr.showLog("IOTC_Get_SessionID successed----->" + SID);
            monitorCallBack.sendGsid(SID);

            LogMgr.showLog("Step 2: call IOTC_Connect_ByUID_Parallel(" + uid + ", " + SID + ").......");
            final int mSID = IOTCAPIs.IOTC_Connect_ByUID_Parallel(uid, SID);
            if (mSID < 0) {
                LogMgr.showLog("IOTC_Connect_ByUID_Parallel failed----->" + mSID);
            } else {
                LogMgr.showLog("IOTC_Connect_ByUID_Parallel successed----->" + mSID);
            }
            SID = mSID;
        }
        return SID;
    }

    /**
     * Reports -1 through sendGsid, then connects by UID, both inside SIDLock, so a concurrent
     * getDeviceSID3 cannot fetch an ID until this connect returns.
     */
    public static int getDeviceSID4(String uid, Monitor.MonitorCallBack monitorCallBack) {
        int SID = 0;
        LogMgr.showLog("Step 1: call IOTC_Connect_ByUID(" + uid + ").......");
        synchronized (SIDLock) {
            monitorCallBack.sendGsid(-1);
            SID = IOTCAPIs.IOTC_Connect_ByUID(uid);
        }
        LogMgr.showLog("Step 2: call IOTC_Connect_ByUID(" + uid + ").......");
        if (SID < 0) {
            LogMgr.showLog("IOTC_Connect_ByUID failed----->" + SID);
        } else {
            LogMgr.showLog("IOTC_Connect_ByUID successed----->" + SID);
        }
        return SID;
    }

    /**
     * Takes the session ID that getDeviceSID2 or getDeviceSID3 reported, unlike stopIOTCConnect
     * below, which takes no ID.
     */
    public static void stopIOTCConnect2(int gSID) {
        IOTCAPIs.IOTC_Connect_Stop_BySID(gSID);
        LogMgr.showLog("IOTC_Connect_Stop");
    }

    public static void stopIOTCConnect() {
        IOTCAPIs.IOTC_Connect_Stop();
        LogMgr.showLog("IOTC_Connect_Stop");
    }

    /**
     * Asks the session for a free channel number, which then goes to a getDeviceAvIndex variant. A
     * negative value is a failure code, not a channel.
     */
    public static int getDeviceChannel(int SID) {
        int Channel = IOTCAPIs.IOTC_Session_Get_Free_Channel(SID);
        if (Channel < 0) {
            LogMgr.showLog("get_Free_Channel failed----->" + Channel);
        } else {
            LogMgr.showLog("get_Free_Channel successed----->" + Channel);
        }
        return Channel;
    }

    public static void avClientExit(int SID, int Channel) {
        AVAPIs.avClientExit(SID, Channel);
        LogMgr.showLog("avClientExit");
    }

    /**
     * Sends message 2 with the channel in arg1, starts the AV client with avClientStart and
     * timeout value 30, then sends message 3. The serviceType out-array is filled by the call and
     * then dropped.
     */
    public static int getDeviceAvIndex(int SID, String user, String password, int Channel, Handler deviceMsgHandler) {
        int avIndex = -1;
        long[] serviceType = new long[1];
        Message message = new Message();
        message.what = 2;
        message.arg1 = Channel;
        deviceMsgHandler.sendMessage(message);

        LogMgr.showLog("sid--->" + SID + ", user---->" + user + ", password---->******, channel---->" + Channel);
        avIndex = AVAPIs.avClientStart(SID, user, password, 30L,
                                       serviceType,
                                       Channel);
        LogMgr.showLog("Step 3: call avClientStart------>" + avIndex);
        deviceMsgHandler.sendEmptyMessage(3);

        if (avIndex < 0) {
            LogMgr.showLog("avClientStart failed----->" + avIndex);
        } else {
            LogMgr.showLog("avClientStart successed----->" + avIndex);
        }
        return avIndex;
    }

    /**
     * Same messages as getDeviceAvIndex, but uses avClientStart2 with timeout value 60 and a
     * resend out-array. Both out-arrays are dropped after the call.
     */
    public static int getDeviceAvIndex2(int SID, String user, String password, int Channel, Handler deviceMsgHandler) {
        int avIndex = -1;
        long[] servType = new long[1];
        int[] resend = new int[1];
        Message message = new Message();
        message.what = 2;
        message.arg1 = Channel;
        deviceMsgHandler.sendMessage(message);

        LogMgr.showLog("sid--->" + SID + ", user---->" + user + ", password---->******, channel---->" + Channel);
        avIndex = AVAPIs.avClientStart2(SID, user, password, 60L,
                                        servType,
                                        Channel,
                                        resend);

        LogMgr.showLog("Step 3: call avClientStart2------>" + avIndex);
        deviceMsgHandler.sendEmptyMessage(3);

        if (avIndex < 0) {
            LogMgr.showLog("avClientStart2 failed----->" + avIndex);
        } else {
            LogMgr.showLog("avClientStart2 successed----->" + avIndex);
        }
        return avIndex;
    }

    /**
     * Unlike the Handler variants, this reports the session ID (not the channel) through sendMsid
     * before starting, and reports nothing afterwards.
     */
    public static int getDeviceAvIndex3(int SID, String user, String password, int Channel, Monitor.MonitorCallBack monitorCallBack) {
        int avIndex = -1;
        long[] servType = new long[1];
        int[] resend = new int[1];
        monitorCallBack.sendMsid(SID);
        LogMgr.showLog("sid--->" + SID + ", user---->" + user + ", password---->******, channel---->" + Channel);
        avIndex = AVAPIs.avClientStart2(SID, user, password, 60L,
                                        servType,
                                        Channel,
                                        resend);
        LogMgr.showLog("Step 3: call avClientStart2------>" + avIndex);
        if (avIndex < 0) {
            LogMgr.showLog("avClientStart2 failed----->" + avIndex);
        } else {
            LogMgr.showLog("avClientStart2 successed----->" + avIndex);
        }
        return avIndex;
    }

    public static void avClientStop(int avIndex) {
        AVAPIs.avClientStop(avIndex);
        LogMgr.showLog("avClientStop");
    }

    /**
     * IOTC_Session_Check fills sInfo, but only the result code is returned; a result of 0 or more
     * counts as a live session.
     */
    public static int checkDeviceSID(int SID) {
        St_SInfo sInfo = new St_SInfo();
        int result = IOTCAPIs.IOTC_Session_Check(SID, sInfo);
        if (result >= 0) {
            LogMgr.showLog("sid---->" + SID + ", IOTC_Session_Check successed---->" + result);
        } else {
            LogMgr.showLog("sid---->" + SID + ", IOTC_Session_Check fail---->" + result);
        }
        return result;
    }

    /**
     * quality is narrowed to a byte, so values above 127 wrap: 200 becomes -56 in the request
     * while the log still shows 200.
     */
    public static int setDeviceQuality(int quality, int avIndex) {
        LogMgr.showLog("quality(byte)----->" + quality);
        byte[] ioBuf = AVIOTC.SMsgAVIoctrlSetStreamCtrlReq.parseContent(avIndex, (byte) quality);
        // The length is fixed at 8 rather than ioBuf.length, so parseContent must produce at least
        // 8 bytes.
        int result = AVAPIs.avSendIOCtrl(avIndex, 800, ioBuf, 8);
        if (result < 0) {
            LogMgr.showLog("send SET_AV_IOCtrl_Quality failed-->" + result);
        } else {
            LogMgr.showLog("send SET_AV_IOCtrl_Quality successed-->" + result);
        }
        return result;
    }

    /**
     * The avSendIOCtrlExit result is only logged, so callers get no status back.
     */
    public static void exitAvSendIoCtrl(int avIndex) {
        int t = AVAPIs.avSendIOCtrlExit(avIndex);
        LogMgr.showLog("send AV_IOCtrl Exit---->" + t);
    }

    /**
     * Polls one reply for up to 1000 into a 1024-byte buffer. A ReciveInfo with the result is
     * always returned; type and buffer are set only when result >= 0 and the type is not 8198, so
     * callers must check the result before reading them.
     */
    public static ReciveInfo getDeviceRecive(int avIndex) {
        ReciveInfo reciveInfo = null;
        int[] ioCtrlType = new int[1];
        byte[] ioBuffer = new byte[1024];
        final int result = AVAPIs.avRecvIOCtrl(avIndex,
                                               ioCtrlType,
                                               ioBuffer,
                                               ioBuffer.length,
                                               1000);

        reciveInfo = new ReciveInfo();
        reciveInfo.setResult(result);
        if (result >= 0) {
            if (ioCtrlType[0] != 8198) {
                reciveInfo.setType(ioCtrlType);
                // The whole 1024-byte array is stored, not trimmed to the received length.
                reciveInfo.setBuffer(ioBuffer);
            }
        }
        return reciveInfo;
    }

    /**
     * Returns only the send status of request type 802; any reply has to be read separately, for
     * example with getDeviceRecive.
     */
    public static int getDeviceQuality(int avIndex) {
        byte[] ioBuf = AVIOTC.SMsgAVIoctrlGetStreamCtrlReq.parseContent(avIndex);
        int result = AVAPIs.avSendIOCtrl(avIndex, 802, ioBuf, 8);
        if (result < 0) {
            LogMgr.showLog("send GET_AV_IOCtrl_Quality failed---->" + result);
        } else {
            LogMgr.showLog("send GET_AV_IOCtrl_Quality successed---->" + result);
        }
        return result;
    }

    public static int getDeviceAudioformat(int avIndex) {
        // Request type 810, with the payload built inline and a fixed length of 8.
        int result = AVAPIs.avSendIOCtrl(avIndex, 810, AVIOTC.SMsgAVIoctrlGetAudioOutFormatReq.parseContent(avIndex), 8);
        if (result < 0) {
            LogMgr.showLog("send GET_AV_IOCtrl_AUDIO_FORMAT failed----->" + result);
        } else {
            LogMgr.showLog("send GET_AV_IOCtrl_AUDIO_FORMAT successed----->" + result);
        }
        return result;
    }

    /**
     * Sends request type 511 with an 8-byte all-zero payload.
     */
    public static int startVideo(int avIndex) {
        LogMgr.showLog("start_record_video avIndex-------->" + avIndex);
        byte[] ioBuf = new byte[8];
        int result = AVAPIs.avSendIOCtrl(avIndex, 511, ioBuf, ioBuf.length);
        if (result < 0) {
            LogMgr.showLog("startIpcamVideoStream() - IOTYPE_USER_IPCAM_START failed[" + result + "]");
        } else {
            LogMgr.showLog("startIpcamVideoStream() - IOTYPE_USER_IPCAM_START successed[" + result + "]");
        }
        return result;
    }

    /**
     * Sends request type 767 with an 8-byte all-zero payload.
     */
    public static int stopVideo(int avIndex) {
        byte[] ioBuf = new byte[8];
        int result = AVAPIs.avSendIOCtrl(avIndex, 767, ioBuf, ioBuf.length);
        if (result < 0) {
            LogMgr.showLog("stopIpcamVideoStream() - IOTYPE_USER_IPCAM_STOP failed[" + result + "]");
        } else {
            LogMgr.showLog("stopIpcamVideoStream() - IOTYPE_USER_IPCAM_STOP successed[" + result + "]");
        }
        return result;
    }

    /**
     * Stops only the AV client and leaves the session open; a missing native method is logged
     * instead of thrown.
     */
    public static void closeChannel(int avIndex) {
        try {
            AVAPIs.avClientStop(avIndex);
            LogMgr.showLog("avClientStop OK");
        } catch (UnsatisfiedLinkError e) {
            LogMgr.showLog("AVAPIs_avClientStop_error-->" + e.toString());
        }
    }

    /**
     * The AV client is stopped before the session is closed. A negative handle is skipped, so
     * after a failed avClientStart (-1) the session still closes.
     */
    public static void closeConnecttion(int avIndex, int SID) {
        if (avIndex >= 0) {
            try {
                AVAPIs.avClientStop(avIndex);
                LogMgr.showLog("DeviceStop OK");
            } catch (UnsatisfiedLinkError e) {
                LogMgr.showLog("AVAPIs_avClientStop_error-->" + e.toString());
            }
        }
        if (SID >= 0) {
            try {
                IOTCAPIs.IOTC_Session_Close(SID);
                LogMgr.showLog("IOTC_Session_Close OK\n");
                LogMgr.showLog("StreamClient exit...\n");
            } catch (UnsatisfiedLinkError e) {
                LogMgr.showLog("IOTC_Session_Close_error-->" + e.toString());
            }
        }
    }

    /**
     * Only day and endTime come from the caller; the other two fields are passed as 0, and 24
     * bytes of type 794 are sent.
     */
    public static int getDeviceEventChannel(int avIndex, int day, long endTime) {
        int result = 0;
        byte[] IOCtrlBuf_get = AVIOTC.SMsgAVIoctrlPlayRecord.parseContent(0, day, 0, endTime);
        result = AVAPIs.avSendIOCtrl(avIndex, 794, IOCtrlBuf_get, 24);
        if (result < 0) {
            LogMgr.showLog("Send_Event_RECORD_PLAYCONTROL error: " + result);
        } else {
            LogMgr.showLog("Send_Event_RECORD_PLAYCONTROL seccessed: " + result);
        }
        return result;
    }

    /**
     * Opens an AV index like getDeviceAvIndex2 but sends no Handler messages and logs only on
     * failure.
     */
    public static int getDeviceEventAvIndex(int SID, String user, String password, int Channel) {
        int avIndex = -1;
        long[] servType = new long[1];
        int[] resend = new int[1];

        LogMgr.showLog("sid--->" + SID + ", user---->" + user + ", password---->******, channel---->" + Channel);
        avIndex = AVAPIs.avClientStart2(SID, user, password, 60L, servType, Channel, resend);
        LogMgr.showLog("Step 3: call avClientStart2(" + avIndex + ").......");
        if (avIndex < 0) {
            LogMgr.showLog("avClientStart2 failed----->" + avIndex);
        }
        return avIndex;
    }

    public static int getDeviceListEvent(int avIndex, EventSet eventSet) {
        // Event and status are narrowed to bytes, and the full built buffer length is sent.
        byte[] ioBuf = AVIOTC.SMsgAVIoctrlListEventReq.parseConent(avIndex,
                                                                   eventSet.getStartutctime(),
                                                                   eventSet.getEndutctime(),
                                                                   (byte) eventSet.getEvent(),
                                                                   (byte) eventSet.getStatus());
        int result = AVAPIs.avSendIOCtrl(avIndex, 792, ioBuf, ioBuf.length);
        if (result < 0) {
            LogMgr.showLog("send GET_AV_IOCtrl_getListEvent failed---->" + result);
        } else {
            LogMgr.showLog("send GET_AV_IOCtrl_getListEvent successed----->" + result);
        }
        return result;
    }

    /**
     * getBytes uses the platform default charset, which is UTF-8 on Android. A null SSID or
     * password throws NullPointerException before anything is sent. Mode and enctype are narrowed
     * to bytes, and 76 bytes go out as type 834.
     */
    public static int setDeviceWifi(int avIndex, WifiSet wifi) {
        byte[] ssid = wifi.getSsid().getBytes();
        byte[] password = wifi.getPassword().getBytes();
        byte mode = (byte) wifi.getMode();
        byte enctype = (byte) wifi.getEnctype();
        byte[] ioBuf = AVIOTC.SMsgAVIoctrlSetWifiReq.parseContent(ssid, password, mode, enctype);
        int result = AVAPIs.avSendIOCtrl(avIndex, 834, ioBuf, 76);
        if (result < 0) {
            LogMgr.showLog("send SET_AV_IOCtrl_WIFI failed---->" + result);
        } else {
            LogMgr.showLog("send SET_AV_IOCtrl_WIFI successed----->" + result);
        }
        return result;
    }

    /**
     * Request type 832 with a fixed length of 4; the list itself has to be read separately.
     */
    public static int getP2PWifiList(int avIndex) {
        byte[] ioBuf = AVIOTC.SMsgAVIoctrlListWifiApReq.parseContent();
        int result = AVAPIs.avSendIOCtrl(avIndex, 832, ioBuf, 4);
        if (result < 0) {
            LogMgr.showLog("send GET_AV_IOCtrl_WIFI failed---->" + result);
        } else {
            LogMgr.showLog("send GET_AV_IOCtrl_WIFI successed---->" + result);
        }
        return result;
    }

    /**
     * Request type 784 with a fixed length of 12.
     */
    public static int setDeviceRecordType(int avIndex, int state) {
        byte[] ioBuf = AVIOTC.SMsgAVIoctrlSetRecordReq.parseContent(avIndex, state);
        int result = AVAPIs.avSendIOCtrl(avIndex, 784, ioBuf, 12);
        if (result < 0) {
            LogMgr.showLog("send SET_AV_IOCtrl_ALARM failed---->" + result);
        } else {
            LogMgr.showLog("send SET_AV_IOCtrl_ALARM successed---->" + result);
        }
        return result;
    }

    /**
     * Request type 786 with a fixed length of 8.
     */
    public static int getDeviceRecordType(int avIndex) {
        byte[] ioBuf = AVIOTC.SMsgAVIoctrlGetRecordReq.parseContent(avIndex);
        int result = AVAPIs.avSendIOCtrl(avIndex, 786, ioBuf, 8);
        if (result < 0) {
            LogMgr.showLog("send GET_AV_IOCtrl_ALARM failed---->" + result);
        } else {
            LogMgr.showLog("send GET_AV_IOCtrl_ALARM successed---->" + result);
        }
        return result;
    }

    public static int setDeviceAlarmState(int avIndex, int state) {
        // A state of 1 is sent as 3 and any other value passes through unchanged; for example, 0
        // stays 0 and 2 stays 2.
        byte[] ioBuf = AVIOTC.SMsgAVIoctrlSetMotionDetectReq.parseContent(avIndex, state == 1 ? 3 : state);
        int result = AVAPIs.avSendIOCtrl(avIndex, 804, ioBuf, 8);
        if (result < 0) {
            LogMgr.showLog("send SET_AV_IOCtrl_DETECT failed---->" + result);
        } else {
            LogMgr.showLog("send SET_AV_IOCtrl_DETECT successed---->" + result);
        }
        return result;
    }

    /**
     * Request type 806 with a fixed length of 8.
     */
    public static int getDeviceAlarmState(int avIndex) {
        byte[] ioBuf = AVIOTC.SMsgAVIoctrlGetMotionDetectReq.parseContent(avIndex);
        int result = AVAPIs.avSendIOCtrl(avIndex, 806, ioBuf, 8);
        if (result < 0) {
            LogMgr.showLog("send GET_AV_IOCtrl_DETECT failed---->" + result);
        } else {
            LogMgr.showLog("send GET_AV_IOCtrl_DETECT successed---->" + result);
        }
        return result;
    }

    /**
     * Both passwords are packed into 64 bytes sent as type 818.
     */
    public static int setDevicePassword(int avIndex, String oldpassword, String newpassword) {
        int result = 0;
        byte[] ioBuf = AVIOTC.SMsgAVIoctrlSetPasswdReq.parseContent(oldpassword, newpassword);
        result = AVAPIs.avSendIOCtrl(avIndex, 818, ioBuf, 64);
        if (result < 0) {
            LogMgr.showLog("send SET_AV_IOCtrl_PASSWORD failed---->" + result);
        } else {
            LogMgr.showLog("send SET_AV_IOCtrl_PASSWORD successed---->" + result);
        }
        return result;
    }

    public static int setDeviceMove(int avIndex, int move, int when) {
        // Only move and the byte-narrowed avIndex are set; the other four fields are 0. An avIndex
        // of 300 would be carried as 44.
        byte[] commands = AVIOTC.SMsgAVIoctrlPtzCmd.parseContent((byte) move, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) avIndex);
        int result = AVAPIs.avSendIOCtrl(avIndex, 4097, commands, 8);
        LogMgr.showLog("send AV_IOCtrl_Conmand ret-->" + result);
        if (result < 0) {
            LogMgr.showLog("send AV_IOCtrl_Conmand failed----->" + result);
        } else {
            LogMgr.showLog("send AV_IOCtrl_Conmand successed----->" + result);
        }
        return result;
    }

    /**
     * Only success is logged; a negative result is returned without a log line.
     */
    public static int getDeviceInfo(int avIndex) {
        byte[] Buffer = AVIOTC.SMsgAVIoctrlDeviceInfoReq.parseContent();
        int result = AVAPIs.avSendIOCtrl(avIndex, 816, Buffer, 4);
        if (result >= 0) {
            LogMgr.showLog("send GET_AV_IOCtrl_DEVINFO successed----->" + result);
        }
        return result;
    }

    /**
     * Calls avClientCleanBuf on the index and returns its result.
     */
    public static int cleanBuf(int avIndex) {
        int result = AVAPIs.avClientCleanBuf(avIndex);
        if (result < 0) {
            LogMgr.showLog("send avClientCleanBuf failed----->" + result);
        } else {
            LogMgr.showLog("send avClientCleanBuf successed----->" + result);
        }
        return result;
    }

    /**
     * Sends the same request type 808 as getDeviceSupportChannel, but with a fixed length of 4
     * instead of the buffer length.
     */
    public static int getSupportStream(int avIndex) {
        byte[] Buffer = AVIOTC.SMsgAVIoctrlGetSupportStreamReq.parseContent();
        int result = AVAPIs.avSendIOCtrl(avIndex, 808, Buffer, 4);
        if (result < 0) {
            LogMgr.showLog("send GET_AV_IOCtrl_GETSUPPORTSTREAM failed----->" + result);
        } else {
            LogMgr.showLog("send GET_AV_IOCtrl_GETSUPPORTSTREAM successed----->" + result);
        }
        return result;
    }

    public static int getDeviceSupportChannel(int avIndex) {
        int result = 0;
        byte[] IOCtrlBuf_get = AVIOTC.SMsgAVIoctrlGetSupportStreamReq.parseContent();
        result = AVAPIs.avSendIOCtrl(avIndex, 808, IOCtrlBuf_get, IOCtrlBuf_get.length);

        if (result < 0) {
            LogMgr.showLog("Send_Event_RECORD_PLAYCONTROL error: " + result);
        } else {
            LogMgr.showLog("Send_Event_RECORD_PLAYCONTROL seccessed: " + result);
        }
        return result;
    }

    public static int getControl(int avIndex, String IDcode) {
        // The -100 start value is what is returned when building or sending throws an Exception.
        // UnsatisfiedLinkError is an Error and is not caught here.
        int result = -100;
        try {
            byte[] ioCtrlBuf = AVIOTC.SMsgAVIoctrlGDTelecomIdentificationReq.parseContent(avIndex, 0xA1, IDcode);
            result = AVAPIs.avSendIOCtrl(avIndex, -16777056, ioCtrlBuf, 33);
        } catch (Exception e) {
            LogMgr.showLog("errorMsg--------->" + e.toString());
        }
        if (result < 0) {
            LogMgr.showLog("send GDTELECOM_IDENTIFICATION failed----->" + result);
        } else {
            LogMgr.showLog("send GDTELECOM_IDENTIFICATION successed----->" + result);
        }
        return result;
    }

    /**
     * Request type 880; mode is already a byte.
     */
    public static int setDeviceVideoMode(int avIndex, byte mode) {
        byte[] ioBuf = AVIOTC.SMsgAVIoctrlSetVideoModeReq.parseContent(avIndex, mode);
        int result = AVAPIs.avSendIOCtrl(avIndex, 880, ioBuf, 8);
        if (result < 0) {
            LogMgr.showLog("send SET_VIDEOMODE_REQ failed----->" + result);
        } else {
            LogMgr.showLog("send SET_VIDEOMODE_REQ successed----->" + result);
        }
        return result;
    }

    /**
     * Request type 882 with a fixed length of 8.
     */
    public static int getDeviceVideoMode(int avIndex) {
        byte[] ioBuf = AVIOTC.SMsgAVIoctrlGetVideoModeReq.parseContent(avIndex);
        int result = AVAPIs.avSendIOCtrl(avIndex, 882, ioBuf, 8);
        if (result < 0) {
            LogMgr.showLog("send GET_VIDEOMODE_REQ failed----->" + result);
        } else {
            LogMgr.showLog("send GET_VIDEOMODE_REQ successed----->" + result);
        }
        return result;
    }

}
