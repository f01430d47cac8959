/*
 * Each call reads the locally saved UserInfo again through ObjectSaveUtil, and login state and ids
 * are derived from it. Every string getter returns "" in place of null.
 */
package com.syroto.yihome.global;

import android.content.Context;
import android.text.TextUtils;

import com.solbelor.util.ObjectSaveUtil;
import com.syroto.yihome.http.model.UserInfo;

/**
 * 当前登录用户的信息（读取本地保存的 UserInfo）
 */
public class AppCom {

	/** 保存的用户，没有时返回空对象 */
	public static UserInfo getUserData(Context context) {
		UserInfo userInfo = ObjectSaveUtil.readObject(context);
		// An empty UserInfo takes the place of a missing saved object, so callers never need a
		// null check.
		return userInfo == null ? new UserInfo() : userInfo;
	}

	public static boolean isLogin(Context context) {
		// Logged in means only that the saved id is non-empty; with nothing saved this gives
		// false.
		return !TextUtils.isEmpty(getUserData(context).getId());
	}

	/** 用户id，未登录时为 "" */
	public static String getId(Context context) {
		return str(getUserData(context).getId());
	}

	/** 当前小区id */
	public static String getGid(Context context) {
		return str(getUserData(context).getUsingGardenId());
	}

	/** 当前房屋id */
	public static String getHid(Context context) {
		return str(getUserData(context).getUsingHouseId());
	}

	/** 用户名（手机号） */
	public static String getName(Context context) {
		return str(getUserData(context).getUsername());
	}

	/** 真实姓名 */
	public static String getMyName(Context context) {
		return str(getUserData(context).getRealName());
	}

	/**
	 * Maps null to "" so callers can concatenate or compare without checks.
	 */
	private static String str(String s) {
		return s == null ? "" : s;
	}
}
