// Stand-in for the Lechange Open SDK (com.lorreno.opensdk): a talk asked for is reported ready; no audio is sent.
package com.lorreno.opensdk.media;

import android.os.Handler;
import android.os.Looper;

import com.lorreno.opensdk.listener.LCOpenSDK_TalkerListener;

public class LCOpenSDK_Talk {
	private static LCOpenSDK_TalkerListener listener;

	public static void setListener(LCOpenSDK_TalkerListener l) {
		listener = l;
	}

	public static int playTalk(String token, String deviceId) {
		final LCOpenSDK_TalkerListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					l.onTalkPlayReady();
				}
			});
		}
		return 0;
	}

	public static int stopTalk() {
		return 0;
	}
}
