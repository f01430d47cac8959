// Stand-in for the Hikvision cloud Open SDK (com.hikvision.cloud.sdk): the cloud keeps each door station's call status ("idle" until the station rings), signals sent change it, players are the SDK's CloudVideoPlayer.
package com.hikvision.cloud.sdk;

import android.os.Handler;
import android.os.Looper;

import com.hikvision.cloud.sdk.core.CloudVideoPlayer;
import com.hikvision.cloud.sdk.core.OnCommonCallBack;
import com.hikvision.cloud.sdk.core.TalkCallInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CloudOpenSDK {
	private static final CloudOpenSDK instance = new CloudOpenSDK();

	/** 每台门口机（序列号）的呼叫状态 */
	private final Map<String, String> callStatus = new ConcurrentHashMap<String, String>();

	public static CloudOpenSDK getInstance() {
		return instance;
	}

	/** 门口机上访客按了呼叫：这台门口机响铃（门口机向云端报的状态） */
	public void ring(String deviceSerial) {
		callStatus.put(deviceSerial, "ring");
	}

	/** 门口机上访客挂断：呼叫结束 */
	public void hangUp(String deviceSerial) {
		callStatus.put(deviceSerial, "idle");
	}

	/** 可视对讲呼叫状态：没有呼叫时 "idle" */
	public String getVideoIntercomCallStatus(String deviceSerial) throws Exception {
		String status = callStatus.get(deviceSerial);
		return status == null ? "idle" : status;
	}

	/** 接听进入通话 "talk"；挂断、拒接回到 "idle" */
	public void sendVideoIntercomCallSignal(TalkCallInfo info, String operate, final OnCommonCallBack callBack) {
		callStatus.put(info.getDeviceSerial(), "answer".equals(operate) ? "talk" : "idle");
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
