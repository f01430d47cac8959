/*
 * Starts APK downloads into a given path through the FinalHttp client, and builds a folder for
 * them on external storage. createApkTarget appends a fixed folder name to the storage root and
 * creates the folder if needed. It returns that path with a trailing slash, or an empty string
 * when storage is not mounted or the folder cannot be made.
 */
package com.syroto.yihome.activity.main;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.syroto.yihome.util.LogMgr;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * app下载器
 */
public class DownLoadManager {

	/**
	 * 下载APK
	 * @param url: 下载的url
	 * @param target ：下载文件保存路径
	 * @param isResume ：是否断点续传
	 * @param callback 为callback对象
	 * @return 下载任务的句柄
	 */
	public HttpHandler<File> downLoadApk(Context context, String url, String target, boolean isResume, AjaxCallBack<File> callback) {
		FinalHttp finalHttp = new FinalHttp();
		// Progress and the finished File are delivered through callback; the context parameter is
		// not used here.
		return finalHttp.download(url, target, isResume, callback);
	}

	/**
	 * 根据当前目录创建或者确认APK存放目录
	 */
	public String createApkTarget(Context context) {
		String savePath = "";
		try {
			String sdPath = this.getSDPath();
			// getSDPath gives an empty string when storage is not mounted, so the toast is shown
			// and the initial empty savePath is returned.
			if (sdPath == null || "".equals(sdPath)) {
				Toast.makeText(context, "SD卡不存在或没插好", Toast.LENGTH_LONG).show();
			} else {
				// Avoids a doubled slash: a root of "/storage/x" or "/storage/x/" both become
				// "/storage/x/示例家园".
				if (!sdPath.endsWith("/")) {
					savePath = sdPath + "/" + "示例家园";
				} else {
					savePath = sdPath+  "示例家园";
				}
				LogMgr.showLog("savePath="+savePath);
				File file = new File(savePath);
				// 目录已有或建成时加 "/"，建不成时返回 ""（提示去官网下载）
				savePath = file.exists() || file.mkdir() ? savePath + "/" : "";
			}
		} catch (Exception e) {
			LogMgr.showLog("createApkTarget:" + e.getMessage());
		}
		return savePath;
	}

	/**
	 * 获得sd卡路径
	 */
	private String getSDPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist)
			return Environment.getExternalStorageDirectory().toString();
		return "";
	}

}
