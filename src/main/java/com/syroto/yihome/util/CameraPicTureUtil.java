/*
 * Drives picture picking. A bottom dialog starts either the camera, which writes to a timestamped
 * path kept in takePhotoImage, or the gallery. cropPhoto then asks for a 300x300 square crop, and
 * setPicToView writes a bitmap to disk as JPEG. The calling activity gets the results in
 * onActivityResult under codes 2000, 1000 and 3000, and the camera image is at takePhotoImage.
 */
package com.syroto.yihome.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cn.yitongbaitong.activity.R;
import com.solbelor.util.DateUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照/相册选图（请求码 2000/1000），裁剪（3000），保存
 */
public class CameraPicTureUtil {
	/**
	 * Static, so it keeps the last camera path across calls; each new camera click overwrites it.
	 */
	public static String takePhotoImage;// 拍照保存的路径

	/**
	 * 选择拍照或相册
	 */
	public static void pictureToTalk(Context context, final Activity activity) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// show() comes first because AlertDialog builds its own content when shown; setting the
		// layout afterwards keeps the custom layout from being replaced.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_witpark_manager_caradd_camera_pop);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimationFade);
		window.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
		// 进入相机
		window.findViewById(R.id.btn_camera).setOnClickListener(v -> {
			// A timestamp down to the second keeps file names apart unless two shots fall in the
			// same second.
			takePhotoImage = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/aa"
					+ DateUtil.getCurrentDate("yyyyMMddHHmmss") + ".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera save the full image to this file instead of returning
			// a thumbnail.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(takePhotoImage)));
			// Request code 2000 marks a camera result; the gallery uses 1000 and crop uses 3000.
			activity.startActivityForResult(intent, 2000);
			dialog.dismiss();
		});
		// 进入相册
		window.findViewById(R.id.btn_picture).setOnClickListener(v -> {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent, 1000);
			dialog.dismiss();
		});
	}

	/**
	 * 裁剪图片，结果在 data 的 "data" 中返回
	 */
	public static void cropPhoto(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// aspectX and aspectY of 1 with outputX and outputY of 300 ask for a 300x300 square;
		// return-data asks for the bitmap in the result Intent rather than in a file.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 3000);
	}

	/**
	 * 将图片保存到指定路径
	 */
	public static void setPicToView(Context context, Bitmap bitmap, String path) {
		// Stops with a toast when external storage is not mounted, and nothing is written.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			YHToastUtil.YIHOMEToast(context, "请插入内存卡");
			return;
		}
		File file = new File(path);
		// Creates any missing parent folders so the stream can open the file.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Writes JPEG at quality 100; errors are only logged, so the caller gets no failure
			// signal.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			LogMgr.showLog("setPicToView error:" + e);
		}
	}
}
