// Stand-in for the EZVIZ Open SDK (com.videogo): makes players; no EZVIZ cloud is reached.
package com.videogo.openapi;

import com.videogo.exception.BaseException;

public class EZOpenSDK {
	private static final EZOpenSDK instance = new EZOpenSDK();

	public static EZOpenSDK getInstance() {
		return instance;
	}

	public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
		return new EZPlayer();
	}

	public boolean setVideoLevel(String deviceSerial, int cameraNo, int level) throws BaseException {
		return true;
	}
}
