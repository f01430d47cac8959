/*
 * Downloads one thumbnail on a fresh thread, decodes it into a BitmapDrawable and posts the result
 * to a Handler. The receiver matches the reply to its request by the url's hashCode.
 */
package com.syroto.yihome.activity.homesecurity.business.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import com.syroto.yihome.http.ServerUrl;

import java.io.InputStream;
import java.net.URL;

/**
 * 录像缩略图的加载
 */
public class ImageHelper {
	/**
	 * 下载图片，完成后向 handler 发送 what=url.hashCode()，obj 为图片(Drawable)，失败时为 null
	 *
	 * @param url      图片地址
	 * @param deviceId 设备序列号（图片所属的设备）
	 */
	public static void loadRealImage(final String url, final String deviceId, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				Object drawable = null;
				try {
					// The URL is passed through ServerUrl.map before the stream is opened.
					InputStream in = new URL(ServerUrl.map(url)).openStream();
					Bitmap bmp = BitmapFactory.decodeStream(in);
					in.close();
					if (bmp != null) {
						// decodeStream returns null for data it cannot decode. In that case obj
						// stays null, just as it does for a network error.
						drawable = new BitmapDrawable(Resources.getSystem(), bmp);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A message is sent whether or not loading worked, so a waiting receiver always
				// gets a reply.
				handler.obtainMessage(url.hashCode(), drawable).sendToTarget();
			}
		}.start();
	}
}
