/*
 * Reports true only when both the front and back cameras can be opened, opening and releasing each
 * one in turn.
 */
package com.example.dhcommonlib.util;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Build;

public class CameraHelper {
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static boolean checkCameraCanUse() {
		boolean isBackCamera = true, isFrontCamera = true;
		Camera mCamera = null;
		try {
			// Camera.open throws RuntimeException when a camera is missing or busy. Each opened
			// camera is released at once so the next open is not blocked.
			mCamera = Camera.open(CameraInfo.CAMERA_FACING_FRONT);
		} catch (RuntimeException e) {
			isFrontCamera = false;
		}
		if (isFrontCamera) {
			mCamera.release();
			mCamera = null;
		}

		try {
			mCamera = Camera.open(CameraInfo.CAMERA_FACING_BACK);
		} catch (RuntimeException e) {
			isBackCamera = false;
		}
		if (isBackCamera) {
			mCamera.release();
		}
		return isBackCamera && isFrontCamera;
	}
}
