/*
 * Hashes text as UTF-8 with MD5 and returns 32 lowercase hex digits, two per byte; any failure,
 * including null text, yields null.
 */
package com.solbelor.encrypt;

import java.security.MessageDigest;

/**
 * MD5加密
 */
public class MD5Util {

	/**
	 * 小写十六进制的MD5值
	 */
	public static String getMd5Value(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
