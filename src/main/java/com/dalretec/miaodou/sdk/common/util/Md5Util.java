package com.dalretec.miaodou.sdk.common.util;

import java.security.MessageDigest;

public class Md5Util {

	/** 32 位小写 MD5 */
	public static String md5_encrypt(String str) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			return AppUtil.bytes2HexString(d).toLowerCase();
		} catch (Exception e) {
			return "";
		}
	}
}
