// Stand-in for the Dahua vendor's sound-wave pairing library (AudioPairProxy): no sound is played and no failure reported.
package com.example.dhcommonlib.audiopair;

import android.content.Context;
import android.os.Handler;

/**
 * 声波配对的代理类：把wifi名称、密码、加密方式和设备序列号编成声波播放给设备听，失败时向 handler 发送 12346。
 * 声波编码与播放由设备厂商的本地库完成，这里不带该库：不发出声音，也不报告失败，
 * 配网结果由 LinkIPC 的回应决定。
 */
public class AudioPairProxy {
	public void playAudioData(String ssid, String password, String security, String deviceCode, Context context, Handler handler) {
	}

	public void stopAudioData() {
	}
}
