/*
 * Sets up log4j to write to Log/fileName under the app cache directory that Universal Image
 * Loader's StorageUtils resolves, keeping only ERROR-level messages and above.
 */
package com.example.dhcommonlib.util;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Level;

public class CrashLogHelper {
	private CrashLogHelper() {
	}

	private static class Instance {
		static CrashLogHelper instance = new CrashLogHelper();
	}

	public static CrashLogHelper getInstance() {
		return Instance.instance;
	}

	public void initLog4j(Context context, String fileName) {
		LogConfigurator mLogConfigurator = new LogConfigurator();
		mLogConfigurator
				.setFileName(StorageUtils.getCacheDirectory(context).getAbsolutePath() + File.separator + "Log"
						+ File.separator + fileName);
		// Root level ERROR drops debug, info and warning messages.
		mLogConfigurator.setRootLevel(Level.ERROR);
		// configure applies the settings above, so it must come last.
		mLogConfigurator.configure();
	}
}
