package com.syroto.yihome.common;

import android.content.Context;

import com.solbelor.util.ToastUtil;

/**
 * 描述:公共方法的第二次包装
 * 
 */
public class CommExtend {
	/**
	 * 土丝
	 * 
	 * @param mContext
	 * @param strInfo
	 */
	public static void ToastYH(Context mContext, String strInfo) {
		// Forwards unchanged, so callers depend only on this class for toasts.
		ToastUtil.showToast(mContext, strInfo);
	}

}
