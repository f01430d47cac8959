// Small replacement for afinal's FinalBitmap (net.tsz.afinal): shows a picture URL through Universal Image Loader.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syroto.yihome.http.ServerUrl;

public class FinalBitmap {

	private FinalBitmap() {
	}

	public static FinalBitmap create(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return new FinalBitmap();
	}

	// ImageView 显示图片，其它 View 把图片作为背景
	public void display(final View view, String uri) {
		if (uri != null) {
			uri = uri.startsWith("/") ? "file://" + uri : ServerUrl.map(uri);
		}
		if (view instanceof ImageView) {
			ImageLoader.getInstance().displayImage(uri, (ImageView) view);
			return;
		}
		ImageLoader.getInstance().loadImage(uri, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
				if (bitmap != null) {
					view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
				}
			}
		});
	}

	// 指定显示尺寸：按 View 的大小解码，与两参数的相同
	public void display(View view, String uri, int width, int height) {
		// The width and height are ignored in this stub, unlike afinal, where this overload
		// decodes the picture to that size.
		display(view, uri);
	}
}
