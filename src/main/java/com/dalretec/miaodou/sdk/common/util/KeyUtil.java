/*
 * Passes calls straight to the native key helpers for the four-character string and for the AES
 * key derived from an ssid.
 */
package com.dalretec.miaodou.sdk.common.util;

import com.dalretec.miaodou.sdk.core.protocol.MDNativeKeyUtil;

/**
 * 钥匙加密参数，与 MDNativeKeyUtil 相同
 */
public class KeyUtil {

	public static String getFourChars() {
		return MDNativeKeyUtil.getFourChars();
	}

	public static String getAESKeyForNew(String ssid) {
		return MDNativeKeyUtil.getAESKeyForNew(ssid);
	}
}
