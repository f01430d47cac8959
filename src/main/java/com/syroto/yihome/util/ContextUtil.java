/*
 * Static helpers for Android screens and storage: string and null checks, sorting files by time,
 * creating files, decoding little-endian and zero-padded bytes, reading the version and display
 * size, and saving scaled PNG images under a per-account external storage tree. getPhotoFormImg is
 * the one chain. It checks IsCanUseSdCard, then builds its folder through initSDCardDir, which
 * indexes SD_DIRS, and writes the file there. No method keeps state between calls.
 */
package com.syroto.yihome.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.global.AppCom;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

public class ContextUtil {
	/**
	 * Indexed by the type argument of initSDCardDir and getPhotoFormImg: 0 snapshots, 1
	 * recordings, 2 recording covers, 3 monitor thumbnails. Any other type throws
	 * ArrayIndexOutOfBoundsException when the path is built.
	 */
	private static final String[] SD_DIRS = { "image", "video", "videoimg", "logo" };// 抓拍、录像、录像封面、监控缩略图

	public static boolean isExist(String path) {
		// A null or empty path returns false before any File is built.
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	/*
	 * 按时间排序（新的在前）
	 */
	public static ArrayList<File> refrushFile(File[] f) {
		// Copies the array into a new list, so the caller's array keeps its order. A null array
		// throws from Collections.addAll.
		ArrayList<File> listFile = new ArrayList<File>();
		Collections.addAll(listFile, f);
		// Comparing b before a sorts lastModified descending, newest first. For example, times
		// 100, 300 and 200 come out as 300, 200, 100. The sort is stable, so files with equal
		// times keep their input order.
		Collections.sort(listFile, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
		return listFile;
	}

	public static boolean getStringBoolean(Object str) {
		// True only for a non-null value whose toString is neither empty nor the literal text
		// null. A single space counts as true.
		return str != null && !"".equals(str.toString()) && !"null".equals(str.toString());
	}

	/** [版本名, 版本号] */
	public static String[] getAppVersionName(Context context) {
		try {
			// Any failure, such as the package not being found, gives two empty strings instead of
			// an exception. Callers can therefore always read [0] and [1].
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return new String[] { pi.versionName, String.valueOf(pi.versionCode) };
		} catch (Exception e) {
			return new String[] { "", "" };
		}
	}

	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeith(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 创建文件（含上级目录），isDelete 为 true 时先删除旧文件 */
	public static void createFile(String path, boolean isDelete) {
		File file = new File(path);
		try {
			// Deleting first makes createNewFile produce a fresh empty file. Without isDelete, an
			// existing file is left as it is, because createNewFile returns false for it.
			if (isDelete) {
				file.delete();
			}
			// Builds any missing parent folders. A path with no parent makes getParentFile return
			// null; the NullPointerException is caught and logged like I/O errors.
			file.getParentFile().mkdirs();
			file.createNewFile();
		} catch (Exception e) {
			LogMgr.showLog("createFile error:" + e);
		}
	}

	public static boolean IsCanUseSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 小端字节（至多 4 个，不足的高位为 0）转 int */
	public static int byteArrayToInt_Little(byte[] b) {
		int value = 0;
		// Reads at most four bytes, with byte 0 as the lowest. An empty array gives 0.
		for (int i = 0; i < b.length && i < 4; i++) {
			// Masking with 0xff stops a negative byte from sign-extending over the higher bytes.
			// Example: {0x34, 0x12} gives 0x1234 = 4660.
			value |= (b[i] & 0xff) << (8 * i);
		}
		return value;
	}

	/** 字节转字符串（到第一个 0 为止） */
	public static String getStringByByte(byte[] b) {
		int len = 0;
		// Stops at the first zero byte or at the array end, so a zero-padded fixed-size field
		// decodes to just its text. Example: 'a', 'b', 0, 'c' gives "ab". The result is then
		// trimmed.
		while (len < b.length && b[len] != 0) {
			len++;
		}
		return new String(b, 0, len, StandardCharsets.UTF_8).trim();
	}

	/** 距上次提示超过 2 秒 */
	public static boolean checkTime(long lastTime) {
		// The gap must be strictly more than 2000 ms. With lastTime 0 this is true at once.
		return System.currentTimeMillis() - lastTime > 2000;
	}

	public static boolean isNotNull(String str, boolean isTrim) {
		// With isTrim true, a whitespace-only string fails the empty check. The null-text check
		// always compares the untrimmed value, so " null " passes.
		return str != null && !"".equals(isTrim ? str.trim() : str) && !"null".equals(str);
	}

	public static boolean isNumeric(String str) {
		// Accepts only one or more ASCII digits. Empty strings, signs and decimal points fail.
		return str != null && str.matches("[0-9]+");
	}

	/**
	 * 监控文件目录：SD卡/应用名/用户名/{0 抓拍,1 录像,2 录像封面,3 缩略图}/监控id/，不存在时创建
	 */
	public static String initSDCardDir(Context context, int type, String cuid) {
		// Builds the path as external storage root / app name string / account name from AppCom /
		// SD_DIRS[type] / cuid /. The trailing slash lets a file name be appended directly.
		String path = Environment.getExternalStorageDirectory().getPath() + "/" + context.getString(R.string.app_name1) + "/"
				+ AppCom.getName(context) + "/" + SD_DIRS[type] + "/" + cuid + "/";
		// Runs on every call and its result is not read, so a folder that is already there needs
		// no special case.
		new File(path).mkdirs();
		return path;
	}

	/**
	 * 把图片缩放后存为 png：1 成功，0 SD卡不可用，-1 失败
	 */
	public static int getPhotoFormImg(Context context, Bitmap bitmap, int width, int height, View view, String name,
			int type, String cuid) {
		// Returns 0 before anything else when external storage is not mounted.
		if (!IsCanUseSdCard()) {
			return 0;
		}
		// A null bitmap falls back to the view's drawing cache, which must be enabled first. If
		// neither gives a bitmap, the result is -1.
		if (bitmap == null && view != null) {
			view.setDrawingCacheEnabled(true);
			bitmap = view.getDrawingCache();
		}
		if (bitmap == null) {
			return -1;
		}
		// The file is the initSDCardDir folder plus name. try-with-resources closes the stream on
		// both success and failure.
		try (FileOutputStream out = new FileOutputStream(initSDCardDir(context, type, cuid) + name)) {
			// Scales to exactly width by height with filtering, then writes PNG at quality 100.
			Bitmap.createScaledBitmap(bitmap, width, height, true).compress(Bitmap.CompressFormat.PNG, 100, out);
			return 1;
		} catch (Exception e) {
			// Any exception from opening, scaling or writing is logged and reported as -1.
			LogMgr.showLog("getPhotoFormImg error:" + e);
			return -1;
		}
	}
}
