/*
 * Supplies a fixed broadcast prefix and the device API level, and formats a calendar as
 * year-month-day hour:minute:second through DateUtil.
 */
package com.dalretec.miaodou.sdk.common.util;

import android.os.Build;

import java.util.Calendar;

public class CommonInfo {

	/** 蓝牙服务广播的前缀（广播只发往本应用） */
	public static String getBroadcastTag() {
		return "com.dalretec.miaodou.sdk";
	}

	public static int getDeviceSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** 年-月-日 时:分:秒 */
	public static String getYMDSMSString(Calendar calendar) {
		return DateUtil.getDate(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
	}
}
