/*
 * Shows an AlertDialog whose window is filled with the given layout, stretched to full width with
 * wrap-content height, and placed by the given gravity.
 */
package com.syroto.yihome.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * 用指定布局弹出对话框（调用方通过 getWindow().findViewById 取控件）
 */
public class PopupWindowUtil {

	public static AlertDialog popFriendAndGroup(Context context, int layout, int gravity) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		// This is set after show(), because the dialog installs its own content when it is first
		// shown.
		window.setContentView(layout);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(gravity);
		return dialog;
	}
}
