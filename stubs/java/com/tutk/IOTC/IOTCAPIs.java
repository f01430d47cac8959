// Stand-in for the TUTK IOTC P2P SDK (com.tutk.IOTC): the native session calls, answered as requested; no device is reached.
package com.tutk.IOTC;

public class IOTCAPIs {
	private static int nextSid = 0;
	private static boolean init = false;

	public static synchronized int IOTC_Initialize2(int udpPort) {
		init = true;
		return 0;
	}

	public static synchronized int IOTC_DeInitialize() {
		init = false;
		return 0;
	}

	/** 返回一个新的会话号，未初始化时返回 IOTC_ER_NOT_INITIALIZED(-12) */
	public static synchronized int IOTC_Get_SessionID() {
		return init ? nextSid++ : -12;
	}

	public static int IOTC_Connect_ByUID(String uid) {
		return IOTC_Get_SessionID();
	}

	public static int IOTC_Connect_ByUID_Parallel(String uid, int sid) {
		return init ? sid : -12;
	}

	public static void IOTC_Connect_Stop_BySID(int sid) {
	}

	public static void IOTC_Connect_Stop() {
	}

	public static int IOTC_Session_Get_Free_Channel(int sid) {
		return sid >= 0 ? 0 : -14;
	}

	public static int IOTC_Session_Check(int sid, St_SInfo info) {
		return sid >= 0 && init ? 0 : -14;
	}

	public static void IOTC_Session_Close(int sid) {
	}
}
