// Stand-in for the Hikvision cloud Open SDK (com.hikvision.cloud.sdk): no call is placed at the stand-in cloud (status "idle"), signals sent are reported delivered, players are the SDK's CloudVideoPlayer.
package com.hikvision.cloud.sdk;

import android.os.Handler;
import android.os.Looper;

import com.hikvision.cloud.sdk.core.CloudVideoPlayer;
import com.hikvision.cloud.sdk.core.OnCommonCallBack;
import com.hikvision.cloud.sdk.core.TalkCallInfo;

public class CloudOpenSDK {
	private static final CloudOpenSDK instance = new CloudOpenSDK();

	public static CloudOpenSDK getInstance() {
		return instance;
	}

	/** 可视对讲呼叫状态：没有门口机呼叫 */
	public String getVideoIntercomCallStatus(String deviceSerial) throws Exception {
		return "idle";
	}

	public void sendVideoIntercomCallSignal(TalkCallInfo info, String operate, final OnCommonCallBack callBack) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callBack.onSuccess();
			}
		});
	}

	public CloudVideoPlayer createPlayer(String deviceSerial, int channelNo) {
		return new CloudVideoPlayer(deviceSerial, channelNo);
	}
}
