/*
 * Passes MD5 hashing of a string straight to MD5Util.getMd5Value.
 */
package com.dalretec.miaodou.sdk.common.util;

import com.solbelor.encrypt.MD5Util;

public class Md5Util {

	/** 32 位小写 MD5 */
	public static String md5_encrypt(String str) {
		return MD5Util.getMd5Value(str);
	}
}
