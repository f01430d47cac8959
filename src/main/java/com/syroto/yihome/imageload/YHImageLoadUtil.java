/*
 * Displays or fetches images with Universal Image Loader. Every url is rewritten through
 * ServerUrl.map, and the loader is set up on first use. It keeps two option sets, one for plain
 * cached images and one for circular head images.
 */
package com.syroto.yihome.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.syroto.yihome.global.YHAppConfig;
import com.syroto.yihome.http.ServerUrl;

/**
 * 图片加载（Universal Image Loader，内存+磁盘缓存）
 */
public class YHImageLoadUtil {
	/**
	 * Memory and disk caching apply to every load; HEAD copies these options and only adds the
	 * circular displayer.
	 */
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).build();
	private static final DisplayImageOptions HEAD = new DisplayImageOptions.Builder().cloneFrom(OPTIONS)
			.displayer(new CircleBitmapDisplayer()).build();

	private static ImageLoader loader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		// Initialized lazily with the default configuration and the application context, so the
		// first caller from any screen sets it up and no activity is retained.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return loader;
	}

	public static void loadImage(String url, ImageView imageView) {
		loader(imageView.getContext()).displayImage(ServerUrl.map(url), imageView, OPTIONS);
	}

	/** 同步加载（在子线程调用） */
	public static Bitmap loadImage(String url) {
		// Uses the Application from YHAppConfig because no view supplies a context; the call
		// blocks until the image loads or fails, and it can return null.
		return loader(YHAppConfig.getInstance()).loadImageSync(ServerUrl.map(url), OPTIONS);
	}

	/** 圆形头像 */
	public static void loadImageHead(String url, ImageView imageView) {
		loader(imageView.getContext()).displayImage(ServerUrl.map(url), imageView, HEAD);
	}
}
