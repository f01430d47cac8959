/*
 * Converts between an eight-byte UTC time layout and its fields: getSTimeDay reads the bytes, and
 * parseContent builds them from epoch milliseconds.
 */
package com.syroto.yihome.activity.homesecurity.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * TUTK的时间结构(8字节)：年(2字节,小端)、月、日、星期、时、分、秒，UTC
 */
public class STimeDay implements Serializable {
	public int year, month, day, wday, hour, minute, second;

	public static STimeDay getSTimeDay(byte[] b) {
		STimeDay t = new STimeDay();
		// Little-endian year: for example, bytes 0x34, 0x12 give 0x1234.
		t.year = (b[0] & 0xff) | (b[1] & 0xff) << 8;
		t.month = b[2];
		t.day = b[3];
		t.wday = b[4];
		t.hour = b[5];
		t.minute = b[6];
		t.second = b[7];
		return t;
	}

	public static byte[] parseContent(long utcMillis) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTimeInMillis(utcMillis);
		int year = c.get(Calendar.YEAR);
		// Calendar months start at 0, so 1 is added. DAY_OF_WEEK counts 1 for Sunday up to 7.
		return new byte[] { (byte) year, (byte) (year >> 8), (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
				(byte) c.get(Calendar.DAY_OF_WEEK), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND) };
	}
}
