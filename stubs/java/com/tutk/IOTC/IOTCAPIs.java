// Stand-in for the TUTK IOTC P2P SDK (com.tutk.IOTC): sessions to the cameras, by UID, that AVAPIs plays; no network is reached.
package com.tutk.IOTC;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class IOTCAPIs {
	/** 会话号 → 摄像头 UID（AVAPIs 由它找到摄像头） */
	static final Map<Integer, String> sessions = Collections.synchronizedMap(new HashMap<Integer, String>());
	private static int nextSid = 0;
	private static boolean init = false;

	public static synchronized int IOTC_Initialize2(int udpPort) {
		init = true;
		return 0;
	}

	public static synchronized int IOTC_DeInitialize() {
		init = false;
		sessions.clear();
		return 0;
	}

	/** 返回一个新的会话号，未初始化时返回 IOTC_ER_NOT_INITIALIZED(-12) */
	public static synchronized int IOTC_Get_SessionID() {
		return init ? nextSid++ : -12;
	}

	public static synchronized int IOTC_Connect_ByUID(String uid) {
		int sid = IOTC_Get_SessionID();
		return sid < 0 ? sid : IOTC_Connect_ByUID_Parallel(uid, sid);
	}

	/** 会话 sid 连到 UID 所指的摄像头 */
	public static synchronized int IOTC_Connect_ByUID_Parallel(String uid, int sid) {
		if (!init) {
			return -12;
		}
		sessions.put(sid, uid);
		return sid;
	}

	public static void IOTC_Connect_Stop_BySID(int sid) {
	}

	public static void IOTC_Connect_Stop() {
	}

	/** 会话不存在时返回 IOTC_ER_INVALID_SID(-14) */
	public static int IOTC_Session_Get_Free_Channel(int sid) {
		return sessions.containsKey(sid) ? 0 : -14;
	}

	public static int IOTC_Session_Check(int sid, St_SInfo info) {
		return sessions.containsKey(sid) ? 0 : -14;
	}

	public static void IOTC_Session_Close(int sid) {
		sessions.remove(sid);
	}
}
