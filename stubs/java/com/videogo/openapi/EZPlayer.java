// Stand-in for the EZVIZ Open SDK (com.videogo): each play, playback, talk or stop asked for is reported through the handler with the SDK's message codes; nothing is decoded.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.io.File;
import java.util.Calendar;

public class EZPlayer {
	private Handler handler;

	private boolean report(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
		return true;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setSurfaceHold(SurfaceHolder holder) {
	}

	public void setSurfaceEx(SurfaceTexture surface) {
	}

	/**
	 * The code is ignored, whereas the SDK uses it to decrypt video from an encrypted device.
	 */
	public void setPlayVerifyCode(String code) {
	}

	public boolean startRealPlay() {
		return report(102);
	}

	public boolean stopRealPlay() {
		return report(133);
	}

	public boolean startPlayback(EZCloudRecordFile file) {
		return report(205);
	}

	public boolean startPlayback(EZDeviceRecordFile file) {
		return report(205);
	}

	public boolean startPlayback(Calendar start, Calendar stop) {
		return report(205);
	}

	public boolean seekPlayback(Calendar offset) {
		return true;
	}

	public boolean stopPlayback() {
		return report(221);
	}

	public boolean setPlaybackRate(EZConstants.EZPlaybackRate rate) {
		return true;
	}

	public boolean startVoiceTalk() {
		return report(113);
	}

	public boolean stopVoiceTalk() {
		return report(115);
	}

	public void setVoiceTalkStatus(boolean pressed) {
	}

	public boolean startLocalRecordWithFile(String file) {
		try {
			// Only creates an empty file, whereas the SDK writes the recorded stream into it.
			return new File(file).createNewFile() || new File(file).exists();
		} catch (Exception e) {
			return false;
		}
	}

	public boolean stopLocalRecord() {
		return true;
	}

	/** 没有解码出的画面 */
	public Bitmap capturePicture() {
		return null;
	}

	public boolean openSound() {
		return true;
	}

	public boolean closeSound() {
		return true;
	}

	public void release() {
		handler = null;
	}
}
