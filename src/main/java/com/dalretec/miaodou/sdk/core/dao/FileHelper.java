/*
 * Keeps a single named file in the app's internal files directory: SaveLogToLocalDisk appends
 * entries to it, getJsonStringFromFile reads it back as one string, and deleteLocalFile or
 * removeAll remove it. Entries are separated by commas, so the file holds a comma-joined list of
 * whatever strings were saved.
 */
package com.dalretec.miaodou.sdk.core.dao;

import android.content.Context;

import com.dalretec.miaodou.sdk.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {

	private Context mContext;
	private String TAG = getClass().getSimpleName();
	public String mFileName = "Tmpdata";
	public String mFilePath = mFileName;

	public FileHelper(Context context,String fileName) {
		mContext = context;
		mFileName = fileName;
		// openFileOutput in SaveLogToLocalDisk writes into this same files directory, so mFilePath
		// and mFileName name the same file.
		mFilePath = mContext.getFilesDir().getAbsolutePath() + "/" + mFileName;
	}

	public void removeAll()
	{
        String deletePath = mContext.getFilesDir().getAbsolutePath() + "/";
        // Deletes every file and folder under the files directory and then the directory itself,
        // not just this helper's file.
        removeRecursion(new File(deletePath));
	}
	
	public void removeRecursion(File myDir)
	{
        if (myDir.exists()) {
            if (myDir.isFile())
            {
            	myDir.delete();
            }
            else if(myDir.isDirectory())
            {
            	File[] myFiles = myDir.listFiles();
            	if(null==myFiles||myFiles.length==0)
            	{
            		myDir.delete();
            	}
            	else
            	{
            		for(File file:myFiles)
            		{
            			removeRecursion(file);
            		}
            		// Children go first because File.delete removes only empty directories; failed
            		// deletes are not reported.
            		myDir.delete();
            	}
            }
        }
	}
	
	public void deleteLocalFile() {
		File tFile = new File(mFilePath);
		if (!tFile.isFile()) {
		} else {
			if (tFile.exists())
				tFile.delete();
		}
	}

	public boolean bIsFileExist() {
		Logger.LOGI(TAG, mFilePath);
		File tFile = new File(mFilePath);
		if (!tFile.isFile()) {
			return false;
		} else {
			return tFile.exists();
		}
	}

	public void SaveLogToLocalDisk(String jsonStr) {
		String writeStr = "";
		try {
			if (bIsFileExist()) {
				// The comma goes before every entry but the first, so two saves of {a} and {b}
				// leave {a},{b} in the file.
				writeStr = "," + jsonStr;
			} else {
				writeStr = jsonStr;
			}

			FileOutputStream fos = mContext.openFileOutput(mFileName,Context.MODE_APPEND);
			fos.write(writeStr.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			Logger.LOGI(TAG, e.toString());
		} catch (Exception exc) {
			Logger.LOGW(TAG, exc.toString());
		}
	}

	public String readInStream(FileInputStream inStream) {
		try {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			// Copies in 1 KB chunks; toString decodes with the platform default charset, and an
			// IOException gives null.
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			outStream.close();
			return outStream.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getJsonStringFromFile() {
		String re = null;
		try {
			FileInputStream inStream = new FileInputStream(mFilePath);
			re = readInStream(inStream);
			Logger.LOGI(TAG, re);
			inStream.close();
		} catch (FileNotFoundException e) {
			Logger.LOGI(TAG, "Read data error:" + e.toString());
			re = null;
		} catch (Exception e) {
			Logger.LOGI(TAG, "Read data error " + e.toString());
			re = null;
		}
		return re;
	}

	private String getLocalString() {
		String tString = "";
		if (bIsFileExist()) {
			// A read that fails gives null, which the concatenation turns into the text null.
			tString += getJsonStringFromFile();
		}
		return tString;
	}

}
