/*
 * Small helpers; sendMessage passes the same handler and message type on to
 * YHCommExtend.sendMessage.
 */
package com.syroto.yihome.util;

import android.os.Handler;

import com.syroto.yihome.common.YHCommExtend;

public class CommonUtil {

	public static void sendMessage(Handler mHandler, int whatType) {
		YHCommExtend.sendMessage(mHandler, whatType);
	}

	/**
	 * 关闭倒计时线程：线程按调用方自己的 second / isClose 字段结束，这里无需处理
	 */
	public static void closeThread(int second, boolean isClose) {
	}
}
