/*
 * Shows a centred dialog that asks for a payment password and passes the outcome to a listener the
 * caller supplies. popPayMoney shows the dialog first and only then fills its window with the
 * password layout, because an AlertDialog installs its own content when it is first shown. Cancel
 * dismisses the dialog and calls onCancelPay. Confirm reads the trimmed text; if it is empty, a
 * toast appears and the dialog stays open, otherwise the dialog is dismissed and onSurePay is
 * called.
 */
package com.syroto.yihome.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.cn.yitongbaitong.activity.R;

/**
 * 输入支付密码弹框
 */
public class PayPasswordUtil {

	public interface OnPayListener {
		void onSurePay(String paymentPwd);

		void onCancelPay();
	}

	public static AlertDialog popPayMoney(Context context, final OnPayListener listener) {
		final AlertDialog myDialog = new AlertDialog.Builder(context).create();
		myDialog.show();
		Window window = myDialog.getWindow();
		window.setContentView(R.layout.dialog_personal_password);
		window.setGravity(Gravity.CENTER);
		// AlertDialog blocks the soft keyboard when it sees no input field, so both flags are
		// cleared to let et_money take focus and bring up the keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		final EditText et_money = (EditText) window.findViewById(R.id.et_money);
		window.findViewById(R.id.dia_cancle).setOnClickListener(v -> {
			myDialog.dismiss();
			listener.onCancelPay();
		});
		window.findViewById(R.id.dia_sure).setOnClickListener(v -> {
			// Because the text is trimmed, input made only of spaces counts as empty.
			String pwd = et_money.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				YHToastUtil.YIHOMEToast(context, "请输入支付密码。");
				return;
			}
			myDialog.dismiss();
			listener.onSurePay(pwd);
		});
		return myDialog;
	}
}
