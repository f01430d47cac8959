/*
 * Encrypts text with the static AES key and returns the result as Base64; every call throws until
 * key is set.
 */
package com.dalretec.miaodou.sdk.common.util;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 上报数据的 AES 加密（AES/ECB/PKCS5Padding，Base64）。
 * 密钥由门锁厂商分配，未随源码提供：没有密钥时抛出异常，调用方按原文发送。
 */
public class AESHelper {

	static byte[] key;

	public static String Encrypt(String src) throws Exception {
		if (key == null) {
			throw new GeneralSecurityException("no vendor AES key");
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		// NO_WRAP keeps the output on one line with no line breaks.
		return Base64.encodeToString(cipher.doFinal(src.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
