/*
 * Encodes bytes as Base64 text with Android's default flags, which insert line breaks.
 */
package com.example.dhcommonlib.util;

import android.util.Base64;

public class Base64Help {
	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}
}
