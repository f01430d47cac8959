/*
 * Static helpers that check whether a path exists, sort files using a time comparator, and treat
 * an object as true unless it is null or prints as empty or "null".
 */
package cn.com.meldario;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ContextUtil {
	public static boolean isExist(String path) {
		// A null or empty path returns false without touching the file system.
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	/*
	 * 按时间排序
	 */
	public static ArrayList<File> refrushFile(File[] f) {
		ArrayList<File> listFile = new ArrayList<File>();
		// 添加到ArrayList对象中
		Collections.addAll(listFile, f);
		Collections.sort(listFile, new CompratorByFileTime());
		return listFile;
	}
	public static boolean getStringBoolean(Object str) {
		boolean falg = false;
		if (str != null) {
			// Example: "null" and "" give false, while "0" and "false" give true.
			if (!"".equals(str.toString()) && !"null".equals(str.toString())) {
				falg = true;
			}
		}
		return falg;
	}
}
