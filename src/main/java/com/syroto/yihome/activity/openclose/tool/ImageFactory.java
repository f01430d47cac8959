/*
 * Loads a bitmap from a file path and shrinks a bitmap to fit within a given box, keeping its
 * aspect ratio.
 */
package com.syroto.yihome.activity.openclose.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片读取与按尺寸缩小
 */
public class ImageFactory {

	public Bitmap getBitmap(String imgPath) {
		return BitmapFactory.decodeFile(imgPath);
	}

	/** 等比缩小到不超过 pixelW × pixelH */
	public Bitmap ratio(Bitmap image, float pixelW, float pixelH) {
		if (image == null) {
			return null;
		}
		// The smaller ratio wins: 400×200 into 100×100 gives 0.25, so the result is 100×50.
		float scale = Math.min(pixelW / image.getWidth(), pixelH / image.getHeight());
		// Images already inside the box are returned as they are and never enlarged.
		if (scale >= 1) {
			return image;
		}
		return Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
				Math.max(1, Math.round(image.getHeight() * scale)), true);
	}
}
