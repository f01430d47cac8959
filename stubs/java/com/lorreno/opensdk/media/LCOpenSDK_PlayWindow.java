// Stand-in for the Lechange Open SDK (com.lorreno.opensdk): a plain View put in the given container; a stream asked for is reported as begun, nothing is decoded, a snapshot is the blank window.
package com.lorreno.opensdk.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.opensdk.listener.LCOpenSDK_EventListener;

import java.io.File;
import java.io.FileOutputStream;

public class LCOpenSDK_PlayWindow {
	private final Handler main = new Handler(Looper.getMainLooper());
	private LCOpenSDK_EventListener listener;
	private ViewGroup parent;
	private View view;
	private int index;
	private float scale = 1f;
	private boolean recording;

	public void initPlayWindow(Context context, ViewGroup parent, int index) {
		this.parent = parent;
		this.index = index;
		view = new View(context);
		if (parent != null) {
			parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void uninitPlayWindow() {
		if (parent != null) {
			parent.removeView(view);
		}
	}

	public void setWindowListener(LCOpenSDK_EventListener listener) {
		this.listener = listener;
	}

	public void openTouchListener() {
	}

	private int began() {
		main.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onPlayBegan(index);
				}
			}
		});
		return 0;
	}

	public int playRtspReal(String token, String deviceId, int channel, int bateMode) {
		return began();
	}

	public int playCloud(String token, String deviceId, String recordId) {
		return began();
	}

	public int playRtspPlaybackByUtcTime(String token, String deviceId, int channel, long begin, long end) {
		return began();
	}

	public int stopRtspReal() {
		return 0;
	}

	public int stopRtspPlayback() {
		return 0;
	}

	public int stopCloud() {
		return 0;
	}

	public void pause() {
	}

	public void resume() {
	}

	public int playAudio() {
		return 1;
	}

	public int stopAudio() {
		return 1;
	}

	public void doScale(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

	public void doTranslate(float x, float y) {
	}

	/** 抓图：窗口没有解码画面，保存同尺寸的空白图；成功返回 1 */
	public int snapShot(String path) {
		Bitmap bmp = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		try {
			new File(path).getAbsoluteFile().getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(path);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return 1;
		} catch (Exception e) {
			return -1;
		}
	}

	/** 录像：建立所要的文件（没有数据流，内容为空）；成功返回 1 */
	public int startRecord(String path) {
		try {
			new File(path).getAbsoluteFile().getParentFile().mkdirs();
			recording = new File(path).createNewFile() || new File(path).exists();
		} catch (Exception e) {
			recording = false;
		}
		return recording ? 1 : -1;
	}

	public int stopRecord() {
		boolean was = recording;
		recording = false;
		return was ? 1 : -1;
	}
}
