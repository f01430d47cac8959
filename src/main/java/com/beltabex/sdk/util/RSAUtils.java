/*
 * Loads an RSA public key from Base64 X.509 text and encrypts data with it using PKCS#1 padding.
 */
package com.beltabex.sdk.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

	/** 由 Base64（可含换行）的 X.509 公钥生成公钥 */
	public static PublicKey loadPublicKey(String publicKey) throws Exception {
		byte[] der = Base64.decode(publicKey, Base64.DEFAULT);
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
	}

	/** 公钥加密（PKCS#1 填充，单块） */
	public static byte[] encryptData(byte[] data, PublicKey publicKey) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// One doFinal encrypts one block, so input must be at most the key length in bytes minus
		// 11, e.g. 245 bytes for a 2048-bit key, or it throws.
		return cipher.doFinal(data);
	}
}
