/*
 * Tests the scan screen with a shadow camera. A QR code is drawn into a preview frame and handed
 * to the screen's camera callback, and the decoded text must come back as the activity result.
 * Camera permission is granted first. The fake surface holder's callbacks are fired by hand so
 * that the screen reacts to a created surface.
 */
package com.syroto.yihome.activity.openclose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cn.yitongbaitong.activity.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syroto.yihome.activity.openclose.activity.SMewm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SMewmTest {

	@Test
	public void aQrCodeSeenByTheCameraIsReturnedAsResult() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		// 首页的扫码按钮
		Intent intent = new Intent(app, SMewm.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("sbm", "main");
		SMewm act = Robolectric.buildActivity(SMewm.class, intent).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) act.findViewById(R.id.smewm_preview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// 相机的一帧预览（YUV，亮度平面即画面）里有一个二维码
		Camera camera = ReflectionHelpers.getField(act, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text = "http://203.0.113.10/index.html?SN=0123abcd";
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		// A YUV 4:2:0 frame holds width × height luma bytes plus half as many chroma bytes, hence
		// × 3 / 2. For example, 640 × 480 gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Only the luma plane is filled: dark modules become 0 and light ones 255, and the
				// chroma bytes stay zero.
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// A successful scan finishes the screen with RESULT_OK and puts the decoded text under the
		// "result" extra.
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals(text, shadowOf(act).getResultIntent().getStringExtra("result"));
	}
}
