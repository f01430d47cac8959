/*
 * Formats dates with SimpleDateFormat patterns, creating a new formatter on each call.
 */
package com.solbelor.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期处理
 */
public class DateUtil {

	/**
	 * 按格式取当前时间
	 */
	public static String getCurrentDate(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * 毫秒数按格式显示
	 */
	public static String getStringByFormat(long milliseconds, String format) {
		return new SimpleDateFormat(format).format(new Date(milliseconds));
	}

	/**
	 * 时间字符串（毫秒数或yyyy-MM-dd HH:mm:ss）按格式显示，不能解析时原样返回
	 */
	public static String getStringByFormat(String strDate, String format) {
		try {
			// An all-digit string is taken as epoch milliseconds, so "1000" is one second after
			// the epoch in the device time zone; a parse or format failure, or a null string,
			// returns the input.
			if (strDate.matches("\\d+")) {
				return getStringByFormat(Long.parseLong(strDate), format);
			}
			return new SimpleDateFormat(format).format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strDate));
		} catch (Exception e) {
			return strDate;
		}
	}
}
