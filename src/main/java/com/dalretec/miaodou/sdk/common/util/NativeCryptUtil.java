/*
 * Hex-encodes the string's bytes in the platform charset, e.g. "AB" gives 4142; null stays null.
 */
package com.dalretec.miaodou.sdk.common.util;

public class NativeCryptUtil {

	/** 字符串（原生库给出的密钥字节）转十六进制 */
	public static String toHex(String str) {
		return str == null ? null : AppUtil.bytes2HexString(str.getBytes());
	}
}
