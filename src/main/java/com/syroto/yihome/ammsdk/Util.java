/*
 * Turns a bitmap into PNG bytes at quality 100, a setting the lossless PNG format ignores, and can
 * recycle the bitmap afterwards; a null bitmap yields null.
 */
package com.syroto.yihome.ammsdk;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用：图片转字节数组（缩略图）
 */
public class Util {
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		if (bmp == null) {
			return null;
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling happens only after compress has written every byte into the stream, so the
		// returned array is unaffected.
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
