/*
 * Holds the device and host-app details sent on first use, and createFirstRecord fills them from
 * the Android Context. It reads the model and OS release from Build, the host package name and
 * version name from the PackageManager, and the device id from TelephonyManager, and it sets
 * os_type to the constant string 1.
 */
package com.dalretec.miaodou.sdk.core.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dalretec.miaodou.sdk.common.util.Logger;

public class FirstUse {
	/**
	 * "device_code":"设备唯一标识",
						"device_model":”设备型号”,
						"os_type":”操作系统类型",   ”安卓1”
						"os_version":"操作系统版本号",
						"app_version":”所引用的app"
	 */
	
	String device_code;
	
	String device_model;
	
	String os_type;
	
	String os_version;
	/**
	 * 应用包名
	 */
	String app_code;
	
	String app_version;
	
	String app_key;
	
	public String getDevice_code() {
		return device_code;
	}
	public void setDevice_code(String device_code) {
		this.device_code = device_code;
	}
	public String getDevice_model() {
		return device_model;
	}
	public void setDevice_model(String device_model) {
		this.device_model = device_model;
	}

	public String getOs_type() {
		return os_type;
	}
	public void setOs_type(String os_type) {
		this.os_type = os_type;
	}
	public String getOs_version() {
		return os_version;
	}
	public void setOs_version(String os_version) {
		this.os_version = os_version;
	}
	public String getApp_code() {
		return app_code;
	}
	public void setApp_code(String app_code) {
		this.app_code = app_code;
	}
	/**
	 * Reads app_version; setApp_veriosn below writes the same field.
	 */
	public String getApp_veriosn() {
		return app_version;
	}
	public void setApp_veriosn(String app_veriosn) {
		this.app_version = app_veriosn;
	}
	public String getApp_key() {
		return app_key;
	}
	public void setApp_key(String app_key) {
		this.app_key = app_key;
	}
	
	public static FirstUse createFirstRecord(Context context,String appKey)
	{
		FirstUse tempFirstUse = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			// Defaults used when the package lookup fails; on success both are replaced by the
			// host app's package name and version name.
			String appPackage = "com.dalretec.miaodou.sdk";

			String appVersionInfo = "1.1.4.160810_1";

			String model = Build.MODEL;

			String os_type = "1";

			String os_version = Build.VERSION.RELEASE;

			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				if(null != packageInfo){
					appPackage = context.getPackageName();
					Logger.LOGI("FirstUse", packageInfo.toString());
					appVersionInfo = packageInfo.versionName;
				}
			} catch (Exception e) {
				Logger.LOGE("FirstUse", "Read Permisson denied");
				appVersionInfo = "1.1.4.160810_1";
			}

			FirstUse firstUse = new FirstUse();
			
			firstUse.setApp_code(appPackage);

			// getDeviceId needs the phone-state permission; a SecurityException or any other
			// failure falls to the outer catch, and the method returns null instead of a partial
			// record.
			String deviceId = tm.getDeviceId();

			firstUse.setDevice_code(deviceId);

			firstUse.setDevice_model(model);

			firstUse.setOs_type(os_type);

			firstUse.setOs_version(os_version);

			firstUse.setApp_veriosn(appVersionInfo);

			firstUse.setApp_key(appKey);

			tempFirstUse = firstUse;
			
		} catch (Exception ex) {
			ex.printStackTrace();
			tempFirstUse = null;
		}

		return tempFirstUse;
	}
	
}
