// Stand-in for the Hikvision cloud Open SDK (com.hikvision.cloud.sdk): the player interface CloudVideoPlayer implements.
package com.hikvision.cloud.sdk.core;

import android.graphics.Bitmap;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.Calendar;

public interface IPlayerControl {
	boolean startRealPlay();

	boolean stopRealPlay();

	boolean setVideoLevel(int level) throws BaseException;

	boolean startLocalRecordWithFile(String file);

	boolean stopLocalRecord();

	boolean setPlaybackRate(EZConstants.EZPlaybackRate rate);

	boolean startPlayback(EZCloudRecordFile file);

	boolean startPlayback(EZDeviceRecordFile file);

	boolean startPlayback(Calendar start, Calendar stop);

	boolean seekPlayback(Calendar offset);

	boolean stopPlayback();

	boolean startVoiceTalk();

	void setVoiceTalkStatus(boolean enable);

	boolean stopVoiceTalk();

	Bitmap capturePicture();

	boolean openSound();

	boolean closeSound();

	void release();
}
