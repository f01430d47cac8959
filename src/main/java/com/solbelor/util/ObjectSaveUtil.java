/*
 * Persists one UserInfo by Java serialization to a private app file and reads it back. Each save
 * overwrites the file; failures are printed on save and become null on read.
 */
package com.solbelor.util;

import android.content.Context;

import com.syroto.yihome.http.model.UserInfo;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 保存当前登录用户（序列化到私有文件）
 */
public class ObjectSaveUtil {
	private static final String FILE = "userinfo.obj";

	public static void saveObject(Context context, UserInfo info) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(FILE, Context.MODE_PRIVATE));
			out.writeObject(info);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取保存的用户，没有时返回null
	 */
	public static UserInfo readObject(Context context) {
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(FILE));
			try {
				// Any failure, such as no file yet or an incompatible stored class, ends in the
				// outer catch as null.
				return (UserInfo) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
