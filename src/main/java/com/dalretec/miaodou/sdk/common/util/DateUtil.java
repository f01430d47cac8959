/*
 * Formats dates with a new SimpleDateFormat on each call, so no formatter is shared between
 * threads. Locale.CHINA fixes the formatting locale.
 */
package com.dalretec.miaodou.sdk.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** 年月日时分秒，前 8 位为 yyyyMMdd */
	public static final String myPattern = "yyyyMMddHHmmss";

	public static String getDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 毫秒时间戳按格式输出 */
	public static String getFormatTimeString(long time, String pattern) {
		return getDate(new Date(time), pattern);
	}
}
