/*
 * Shows a loading dialog held in one static field and later cancels it. Each show call overwrites
 * the field, so loadCancel reaches only the most recently created dialog.
 */
package com.solbelor.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;

public class LoadDeal {
    private static AlertDialog dlg;

    public static void loadShow(Context context) {
        dlg = new AlertDialog.Builder(context, R.style.dialog).create();
        // Shown before setContentView because AlertDialog installs its own layout when first
        // shown, which would replace content set earlier.
        dlg.show();
        View view = View.inflate(context, R.layout.global_load, null);
        dlg.setContentView(view);
        // The back key cancels the dialog, but outside touches do not.
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(false);
    }

    public static void loadShow(Context context, String text) {
        dlg = new AlertDialog.Builder(context, R.style.dialog).create();
        dlg.show();
        View view = View.inflate(context, R.layout.global_load, null);
        TextView tx_test = view.findViewById(R.id.tx_text);
        // A null or empty text keeps the layout's default label.
        if (text != null && !"".equals(text)) {
            tx_test.setText(text);
        }
        dlg.setContentView(view);
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(false);
    }

    public static void loadCancel() {
        // The null check covers calls made before any loadShow.
        if (dlg != null && dlg.isShowing()) {
            dlg.cancel();
        }
    }
}
