package com.syroto.yihome.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 描述:公有基类封装的方法放在这
 * 
 *
 */
public class YHCommExtend {
	/**
	 * .obtainMessage(int what)
	 * @param mHandler
	 * @param whatType
	 */
	public static void sendMessage(Handler mHandler,int whatType) {
		// Takes a pooled Message with only what set and queues it on the handler.
		Message msg = mHandler.obtainMessage(whatType);
		mHandler.sendMessage(msg);
	}
	/**
	 * .obtainMessage(int what)
	 * @param mHandler
	 * @param whatType
	 */
	public static Bundle getBundle(Handler mHandler,int whatType) {
		// Returns the data Bundle of a fresh message, and this method never sends that message.
		final Message msg = mHandler.obtainMessage(whatType);
		Bundle data = msg.getData();
		return data;
	}

}
