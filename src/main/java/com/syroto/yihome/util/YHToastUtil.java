/*
 * Thin wrappers that pass a message to ToastUtil.showToast; the two methods behave the same.
 */
package com.syroto.yihome.util;

import android.content.Context;

import com.solbelor.util.ToastUtil;

/**
 * Toast 工具类
 */
public class YHToastUtil {
    public static void YIHOMEToast(Context context,String info) {
        // Concatenating with "" turns a null info into the text "null", so a String is always
        // passed on.
        ToastUtil.showToast(context, info + "");
    }
    public static void YIHOMEToastCan(Context context,String info) {
        ToastUtil.showToast(context,
                info + "");
    }
}
