/*
 * Lets the user photograph a vehicle, shrink the photo, show it and keep it as one JPEG at a fixed
 * path on external storage, or delete it. On start, initView shows whatever JPEG is already saved
 * there. Tapping graph starts the camera with a timestamped output file remembered in
 * takePhotoImage. The camera result then runs adjustImage, imageZoom and setPicToView in that
 * order, passing the bitmap through the shared head field, so each step depends on the one before
 * it. A CUTPHOTOBYALBUM result goes to cropPhoto instead, and the 120x120 crop it returns is shown
 * and saved without zooming.
 */
package com.syroto.yihome.activity.index.witpark;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.util.DateUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 车辆照片管理
 */
public class WitParkManagerPhotoGraphAct extends BaseActivity {

	private ImageView graphPic;

	/**
	 * Working bitmap shared by adjustImage, imageZoom, setPicToView and the crop branch; each step
	 * replaces it, so it must be set before the next step reads it.
	 */
	private Bitmap head;// 头像Bitmap

	/**
	 * Appended to the external storage root; the single file that initView reads, setPicToView
	 * overwrites and the delete button removes.
	 */
	private static final String AVATERHEADPATH = "/dcim/camera/znctpicimage.jpg";
	/**
	 * Request codes that onActivityResult switches on; the three values must stay distinct.
	 */
	private static final int CUTPHOTOBYCAPTURE = 2000;
	private static final int CUTPHOTOBYALBUM = 1000;
	private static final int PHOTOCUTBYSYSTEM = 3000;
	/**
	 * Full path the camera was told to write to; it is set before the camera launches and read
	 * back in onActivityResult.
	 */
	private String takePhotoImage;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_witpark_manager_photograp);
		getTitleBar().setTitleText("车辆位置");
		setToBack();

	}

	@Override
	protected void initView() {
		findViewById(R.id.graph).setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		graphPic = (ImageView) findViewById(R.id.graphpicture);
		// -------------从本地取图片-----------------
		try {
			String avaterPath = Environment.getExternalStorageDirectory()
					.getPath() + AVATERHEADPATH;
			// If no photo has been saved yet, this throws FileNotFoundException, which is caught
			// below, and the view stays empty.
			FileInputStream inputStream = new FileInputStream(avaterPath);
			// decodeStream returns null for undecodable data, which also leaves the view empty.
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			graphPic.setImageBitmap(bitmap);
			// 把流转化为Bitmap图片
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.graph:
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				// The yyyyMMddHHmmss stamp has one-second resolution, so each capture gets its own
				// file name in DCIM/Camera.
				takePhotoImage = Environment.getExternalStorageDirectory()
						.getPath()
						+ "/DCIM/Camera/"
						+ "aa"
						+ DateUtil.getCurrentDate("yyyyMMddHHmmss") + ".jpg";
				Intent intent2 = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				// With EXTRA_OUTPUT the camera writes the full image to this file, so the result
				// handler reads takePhotoImage rather than the returned Intent.
				intent2.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(takePhotoImage)));
				startActivityForResult(intent2, CUTPHOTOBYCAPTURE);
			} else {
				YHToastUtil.YIHOMEToast(context, "未安装SD卡！");
			}
			break;

		case R.id.delete:
			String avaterPath = Environment.getExternalStorageDirectory()
					.getPath() + AVATERHEADPATH;
			File aa = new File(avaterPath);
			// The boolean result is ignored; deleting a file that does not exist simply returns
			// false.
			aa.delete();
			Bitmap bitmap = null;
			// A null bitmap clears the ImageView.
			graphPic.setImageBitmap(bitmap);
			setOtherOper();

			break;

		default:
			break;
		}

	}

	@Override
	protected void setViewOper() {

	}

	@Override
	protected void setOtherOper() {

	}

	/**
	 * 保存图像至本地
	 * 
	 * @param mBitmap
	 *            要保存图像的Bitmap
	 * @param avaterPath
	 *            保存位置
	 */
	private void setPicToView(Bitmap mBitmap, String avaterPath) {
		// Returns with a toast before any file is touched when external storage is not mounted.
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			YHToastUtil.YIHOMEToast(context, "请插入内存卡");
			return;
		}
		FileOutputStream b = null;
		File oldFile = new File(avaterPath);
		// The old file is removed and an empty one created, so the new JPEG replaces the previous
		// photo; a createNewFile failure is only logged.
		oldFile.delete();
		File file = new File(avaterPath);
		try {
			file.createNewFile();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		try {
			b = new FileOutputStream(avaterPath);// 文件流
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 以100%质量写入文件
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				// b stays null when opening the stream failed, so there is nothing to flush or
				// close.
				if (b != null) {
					b.flush();// 清空缓存
					b.close();// 关闭流
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 对图片进行压缩
	 */
	private void imageZoom() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Each call halves both dimensions of head and re-encodes it at quality 100. It recurses
		// until the encoding is at most 500 KB; for example, 4000x3000 becomes 2000x1500, then
		// 1000x750 if that is still too big.
		head = zoomImage(head, head.getWidth() * 1 / 2,
				head.getHeight() * 1 / 2);
		head.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] b = baos.toByteArray();
		// b.length / 1024 is integer division done before the widening to double. For example,
		// 512,999 bytes gives 500, which does not exceed maxSize, so no further halving happens.
		double mid = b.length / 1024;
		double maxSize = 500;
		if (mid > maxSize) {
			imageZoom();
		}
	}

	/**
	 * 按指定宽高缩放图片
	 * 
	 * @param bgimage
	 * @param newWidth
	 * @param newHeight
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {

		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		Matrix matrix = new Matrix();
		// Scale factors are target over current size, e.g. 1000 / 2000 = 0.5. createBitmap applies
		// the matrix to the whole source, and true turns on bilinear filtering.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}

	/**
	 * 访问相册或相机结束 回调函数
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled camera, is ignored, leaving head
		// and the saved file unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CUTPHOTOBYALBUM:// ----------返回相册
				if (resultCode == RESULT_OK) {
					cropPhoto(data.getData());// 调用系统图片剪切
				}
				break;
			case CUTPHOTOBYCAPTURE:// -------------拍照
				if (resultCode == RESULT_OK) {

					try {
						// Load, then shrink, then write. If decoding left head null, imageZoom
						// throws a NullPointerException, which ends up here and shows the same
						// memory toast.
						adjustImage(takePhotoImage);
						String avaterPath = Environment
								.getExternalStorageDirectory().getPath()
								+ AVATERHEADPATH;
						imageZoom();

						setPicToView(head, avaterPath);

					} catch (Exception e) {
						e.printStackTrace();
						YHToastUtil.YIHOMEToast(context, "内存不足！");

					}

				}
				break;
			case PHOTOCUTBYSYSTEM:// ------------系统图片剪切
				if (data != null) {
					Bundle extras = data.getExtras();
					// Because cropPhoto set return-data to true, the cropped bitmap arrives in the
					// "data" extra.
					head = extras.getParcelable("data");
					if (head != null) {

						graphPic.setImageBitmap(head);

						String avaterPath = Environment
								.getExternalStorageDirectory().getPath()
								+ AVATERHEADPATH;
						setPicToView(head, avaterPath);

					}
				}
				break;
			}

		}
	}

	/**
	 * 对相机照的图片进行压缩
	 * 
	 * @param absolutePath
	 */
	private void adjustImage(String absolutePath) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the first decode reads only the dimensions and returns
		// null, so head is null until the second decode.
		opt.inJustDecodeBounds = true;
		Bitmap bm = BitmapFactory.decodeFile(absolutePath, opt);
		head = bm;
		int picWidth = opt.outWidth;
		int picHeight = opt.outHeight;

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		opt.inSampleSize = 1;
		// The sample size is the integer ratio of the longer side to the matching screen
		// dimension, e.g. 4000 / 1080 = 3. BitmapFactory rounds this down to a power of two,
		// giving 2.
		if (picWidth > picHeight) {
			if (picWidth > screenWidth)
				opt.inSampleSize = picWidth / screenWidth;
		} else {
			if (picHeight > screenHeight)
				opt.inSampleSize = picHeight / screenHeight;
		}
		try {

			opt.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeFile(absolutePath, opt);
			head = bm;
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		}

		graphPic.setImageBitmap(head);
	}

	/**
	 * 调用系统的图片剪切
	 * 
	 * @param uri
	 */
	public void cropPhoto(Uri uri) {
		// Asks the system crop activity for a 1:1 crop scaled to 120x120 and returned inline,
		// which the PHOTOCUTBYSYSTEM branch then handles.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTOCUTBYSYSTEM);
	}
}
