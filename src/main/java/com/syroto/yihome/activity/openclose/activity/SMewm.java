/*
 * QR scanner screen. It opens the camera onto a SurfaceView once the surface exists and camera
 * permission is granted, decodes one preview frame at a time, and re-arms a one-shot callback
 * until a code is read; an album button decodes a picked picture instead. A successful read from
 * either path releases the camera, returns the text as "result" with RESULT_OK, and finishes.
 * Whichever of surfaceCreated and the permission result comes last opens the camera, and
 * surfaceDestroyed releases it.
 */
package com.syroto.yihome.activity.openclose.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cn.yitongbaitong.activity.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syroto.yihome.activity.openclose.tool.ImageFactory;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.util.YHToastUtil;

/**
 * 扫一扫：相机取景识别二维码，也可从相册选图识别；识别出的文字以 "result" 返回给调用方
 */
public class SMewm extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final int REQUEST_ALBUM = 2;

	private SurfaceView smewm_preview;
	private SurfaceHolder holder;
	private Camera camera;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.openclose_activity_smewm);
		getTitleBar().setTitleText("扫一扫");
		setToBack();
	}

	@Override
	protected void initView() {
		smewm_preview = (SurfaceView) findViewById(R.id.smewm_preview);
	}

	@Override
	protected void setViewOper() {
		findViewById(R.id.smewm_album).setOnClickListener(this);
		smewm_preview.getHolder().addCallback(this);
	}

	@Override
	protected void setOtherOper() {
		if (!cameraAllowed()) {
			// The request code is not checked on return; the result handler only tries openCamera,
			// which does nothing while permission is still denied.
			requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
		}
	}

	private boolean cameraAllowed() {
		// Runtime permissions exist only from API 23; below that, no runtime check is made.
		return Build.VERSION.SDK_INT < 23 || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		openCamera();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.smewm_album) {
			startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_ALBUM);
		}
	}

	/** 相册图片识别 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		String text = null;
		try {
			// The picked image goes through ImageFactory().ratio with 1000f bounds before its
			// pixels are copied into an int array for RGBLuminanceSource. A failed decode or any
			// exception leaves text null, which gives the not-found toast.
			Bitmap bitmap = new ImageFactory().ratio(BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData())), 1000f, 1000f);
			int w = bitmap.getWidth(), h = bitmap.getHeight();
			int[] pixels = new int[w * h];
			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			text = decode(new RGBLuminanceSource(w, h, pixels));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (text == null) {
			YHToastUtil.YIHOMEToast(context, "未识别到二维码");
		} else {
			back(text);
		}
	}

	private void openCamera() {
		// Does nothing if the camera is already open, there is no surface yet, or permission is
		// missing; the later of surfaceCreated and the permission result does the opening.
		if (camera != null || holder == null || !cameraAllowed()) {
			return;
		}
		try {
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			// Sets continuous focus only when it is supported; otherwise the default focus mode
			// stays.
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			// Rotates only the on-screen preview for portrait; the frame bytes passed to
			// onPreviewFrame keep the sensor orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// Delivers a single frame; onPreviewFrame re-arms the callback after each failed
			// decode, so frames are decoded one at a time rather than queued.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// Any failure, such as the camera being in use, releases whatever was opened and shows
			// a toast.
			releaseCamera();
			YHToastUtil.YIHOMEToast(context, "无法打开相机");
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Nulling the field lets openCamera open again and stops onPreviewFrame from re-arming
			// the callback.
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Reads the preview size from the parameters; in the default NV21 preview format, the
		// first width*height bytes are the luminance plane that PlanarYUVLuminanceSource reads.
		Camera.Size size = cam.getParameters().getPreviewSize();
		String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false));
		if (text != null) {
			back(text);
		} else if (camera != null) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	private String decode(LuminanceSource source) {
		try {
			// Any failure, including no code found, returns null.
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (Exception e) {
			return null;
		} finally {
			// The one reader decodes every frame and album image, so its state is reset after each
			// attempt.
			reader.reset();
		}
	}

	/** 返回识别结果 */
	private void back(String text) {
		// Releases the camera before finishing so it is free at once.
		releaseCamera();
		setResult(RESULT_OK, new Intent().putExtra("result", text));
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// A null holder makes openCamera do nothing until a new surface exists.
		this.holder = null;
		releaseCamera();
	}
}
