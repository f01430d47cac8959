/*
 * Shows a centred loading dialog built from one layout, with optional message text and cancel or
 * dismiss listeners, and hides it later through static calls. Every showLoading variant builds a
 * new Dialog and stores it, with its CustomClipLoading view, in static fields that
 * setCanceledOnTouchOutside and hideLoading act on. Only the last dialog shown is reachable that
 * way, so a dialog opened before another must be closed through the Dialog returned for it.
 */
package com.syroto.yihome.activity.homesecurity.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;

public class LoadingDailog {

	/**
	 * Most recently created dialog; null until the first show call and not reset by hideLoading.
	 */
	private static Dialog dlg = null;
	/**
	 * Loading view of the most recent dialog, stopped by hideLoading before the dismiss.
	 */
	private static CustomClipLoading clip_loading;

	/**
	 * Text-less variant: the text view keeps its layout default and, unlike the overload taking
	 * only text, the dialog stays cancelable by back key or outside touch.
	 */
	public static Dialog showLoading(Context context) {
		dlg = new Dialog(context, R.style.loadingdialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.homesecurity_loading_dialog, null);
		layout.setMinimumWidth(10000);
		LinearLayout llLoading = (LinearLayout) layout
				.findViewById(R.id.ll_loading);
		TextView tvLoading = (TextView) layout.findViewById(R.id.tv_loading);
		clip_loading = (CustomClipLoading) layout
				.findViewById(R.id.clip_loading);
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// Centre the window, then pass the changed attributes to onWindowAttributesChanged so the
		// new gravity is applied.
		lp.gravity = Gravity.CENTER;
		//设置属性
		dlg.onWindowAttributesChanged(lp);
		//设置点击外部是否可以取消
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}

	/**
	 * Shows the given text, then calls setCancelable(false) after setCanceledOnTouchOutside(true);
	 * with cancel off, neither the back key nor an outside touch closes it, so hideLoading or the
	 * returned Dialog must dismiss it.
	 */
	public static Dialog showLoading(Context context, String loadingtext) {
		dlg = new Dialog(context, R.style.loadingdialog);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(
                R.layout.homesecurity_loading_dialog, null);
        layout.setMinimumWidth(10000);
        LinearLayout llLoading = (LinearLayout) layout
                .findViewById(R.id.ll_loading);
        TextView tv_loading = (TextView) layout
                .findViewById(R.id.tv_loading);
        tv_loading.setText(loadingtext);
        clip_loading = (CustomClipLoading) layout
                .findViewById(R.id.clip_loading);
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        //设置属性
        dlg.onWindowAttributesChanged(lp);
        //设置点击外部是否可以取消
        dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.setCancelable(false);
		dlg.show();
		return dlg;
	}

	/**
	 * Stays cancelable: a back press or outside touch cancels the dialog and runs
	 * onCancelListener, while hideLoading only dismisses, which does not count as a cancel and so
	 * skips the listener.
	 */
	public static Dialog showLoading(Context context, String loadingtext,
			DialogInterface.OnCancelListener onCancelListener) {
		dlg = new Dialog(context, R.style.loadingdialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.homesecurity_loading_dialog, null);
		layout.setMinimumWidth(10000);
		LinearLayout llLoading = (LinearLayout) layout
				.findViewById(R.id.ll_loading);
		TextView tv_loading = (TextView) layout.findViewById(R.id.tv_loading);
		tv_loading.setText(loadingtext);
		clip_loading = (CustomClipLoading) layout
				.findViewById(R.id.clip_loading);
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		//设置属性
		dlg.onWindowAttributesChanged(lp);
		//设置点击外部是否可以取消
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.setOnCancelListener(onCancelListener);
		dlg.show();
		return dlg;
	}
	
	/**
	 * Sets both listeners: a cancel by back key or outside touch runs onCancelListener and then,
	 * as the dialog closes, OnDismissListener; hideLoading runs only OnDismissListener.
	 */
	public static Dialog showLoading2(Context context, String loadingtext,
			DialogInterface.OnCancelListener onCancelListener, DialogInterface.OnDismissListener OnDismissListener) {
		dlg = new Dialog(context, R.style.loadingdialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.homesecurity_loading_dialog, null);
		layout.setMinimumWidth(10000);
		LinearLayout llLoading = (LinearLayout) layout
				.findViewById(R.id.ll_loading);
		TextView tv_loading = (TextView) layout.findViewById(R.id.tv_loading);
		tv_loading.setText(loadingtext);
		clip_loading = (CustomClipLoading) layout
				.findViewById(R.id.clip_loading);
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		//设置属性
		dlg.onWindowAttributesChanged(lp);
		//设置点击外部是否可以取消
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.setOnDismissListener(OnDismissListener);
		dlg.setOnCancelListener(onCancelListener);
		dlg.show();
		return dlg;
	}
	
	/**
	 * OnDismissListener runs however the dialog closes: through hideLoading, through the returned
	 * Dialog, or by a cancel from the back key or an outside touch.
	 */
	public static Dialog showLoading(Context context, String loadingtext,
			DialogInterface.OnDismissListener OnDismissListener) {
		dlg = new Dialog(context, R.style.loadingdialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.homesecurity_loading_dialog, null);
		layout.setMinimumWidth(10000);
		LinearLayout llLoading = (LinearLayout) layout
				.findViewById(R.id.ll_loading);
		TextView tv_loading = (TextView) layout.findViewById(R.id.tv_loading);
		tv_loading.setText(loadingtext);
		clip_loading = (CustomClipLoading) layout
				.findViewById(R.id.clip_loading);
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		//设置属性
		dlg.onWindowAttributesChanged(lp);
		//设置点击外部是否可以取消
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.setOnDismissListener(OnDismissListener);
		dlg.show();
		return dlg;
	}

	/**
	 * Precondition: a show call must have run first, since dlg is null before that and this call
	 * would throw NullPointerException.
	 */
	public static void setCanceledOnTouchOutside(boolean b) {
		dlg.setCanceledOnTouchOutside(b);
	}

	/**
	 * The null checks let this run before any dialog has been shown; it acts only on the most
	 * recent dialog.
	 */
	public static void hideLoading() {
		if (clip_loading != null) {
			clip_loading.stop();
		}
		if (dlg != null) {
			dlg.dismiss();
		}
	}
	

}
