// Stand-in for the TUTK AV SDK (com.tutk.IOTC): channels open and IO controls are sent as requested; no device answers.
package com.tutk.IOTC;

public class AVAPIs {
	/** AV_ER_TIMEOUT：在限定时间内没有收到设备的回应 */
	public static final int AV_ER_TIMEOUT = -20011;

	public static int avInitialize(int maxChannels) {
		return maxChannels;
	}

	public static int avDeInitialize() {
		return 0;
	}

	public static void avClientExit(int sid, int channel) {
	}

	public static int avClientStart(int sid, String user, String password, long timeout, long[] servType, int channel) {
		return sid >= 0 ? channel : -20010;
	}

	public static int avClientStart2(int sid, String user, String password, long timeout, long[] servType, int channel, int[] resend) {
		return avClientStart(sid, user, password, timeout, servType, channel);
	}

	public static void avClientStop(int avIndex) {
	}

	public static int avSendIOCtrl(int avIndex, int type, byte[] data, int size) {
		return avIndex >= 0 ? 0 : -20000;
	}

	public static int avSendIOCtrlExit(int avIndex) {
		return 0;
	}

	/** 没有设备回应：等待 timeout 毫秒后返回超时 */
	public static int avRecvIOCtrl(int avIndex, int[] type, byte[] data, int size, int timeout) {
		try {
			Thread.sleep(timeout);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return AV_ER_TIMEOUT;
	}

	public static int avClientCleanBuf(int avIndex) {
		return 0;
	}
}
