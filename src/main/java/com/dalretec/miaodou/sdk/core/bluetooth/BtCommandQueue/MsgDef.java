/*
 * Defines message payloads for the Bluetooth handling; IOFinishedResult carries one finished
 * door-open request together with a public, mutable error code and a fixed error message, all set
 * through its constructor.
 */
package com.dalretec.miaodou.sdk.core.bluetooth.BtCommandQueue;

/**
 * 蓝牙处理的消息定义
 */
public class MsgDef {

	/** 一次开门请求处理完（Handler what 9999999），开门队列据此取下一个 */
	public static class IOFinishedResult {
		/** 9999998 为正常结束，其余为错误码 */
		public int errcode;
		private final OpenDoorPair openDoorPair;
		private final String errmsg;

		public IOFinishedResult(OpenDoorPair openDoorPair, int errcode, String errmsg) {
			this.openDoorPair = openDoorPair;
			this.errcode = errcode;
			this.errmsg = errmsg;
		}

		public OpenDoorPair getOpenDoorPair() {
			return openDoorPair;
		}

		public String getErrmsg() {
			return errmsg;
		}
	}
}
