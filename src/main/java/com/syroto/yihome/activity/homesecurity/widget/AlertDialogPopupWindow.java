/*
 * Helpers that show an AlertDialog right away and return it. Two-button variants report the
 * pressed button to OnActionSheetSelected as a caller-chosen int code.
 */
package com.syroto.yihome.activity.homesecurity.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 提示对话框：按钮的编号通过 OnActionSheetSelected.onClick 回传（-100 一般为取消）
 */
public class AlertDialogPopupWindow {

	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}

	/** 只有“确定”的提示 */
	public static AlertDialog showSheet(Context context, String content) {
		// The button has no listener, so pressing it only dismisses the dialog.
		return new AlertDialog.Builder(context).setTitle("温馨提示").setMessage(content).setPositiveButton("确定", null).show();
	}

	/** 确定 → ok，取消 → -100 */
	public static AlertDialog showSheet(Context context, OnActionSheetSelected listener, String content, int ok) {
		return showSheet(context, listener, content, ok, -100, "确定", "取消", "温馨提示");
	}

	/** 左按钮 text1 → code1，右按钮 text2 → code2 */
	public static AlertDialog showSheet(Context context, final OnActionSheetSelected listener, String content,
			final int code1, final int code2, String text1, String text2, String title) {
		// Each button calls the listener with its own code, and AlertDialog dismisses the dialog
		// after the click.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(content)
				.setNegativeButton(text1, (d, w) -> listener.onClick(code1))
				.setPositiveButton(text2, (d, w) -> listener.onClick(code2)).show();
	}

	/** 手机网络下播放提示：继续 → ok，取消 → cancel */
	public static AlertDialog showSheet2G(Context context, OnActionSheetSelected listener, String content, int ok,
			int cancel, boolean cancelable) {
		AlertDialog dialog = showSheet(context, listener, content, ok, cancel, "继续", "取消", "温馨提示");
		// Applied after show(). With false, back or an outside touch will not close it, so only a
		// button ends the dialog.
		dialog.setCancelable(cancelable);
		return dialog;
	}
}
