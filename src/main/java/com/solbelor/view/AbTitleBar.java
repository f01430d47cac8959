/*
 * Builds a horizontal title bar in code from three children in order: a logo image, a label beside
 * it, and a title that takes the leftover width. The label passes its clicks to the logo, so one
 * listener set through getLogoView serves both. setTitleBarGravity can pad the title so that a
 * centred title sits in the middle of the whole bar, not just the space left over.
 */
package com.solbelor.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏：左边logo，中间标题
 */
public class AbTitleBar extends LinearLayout {
	private ImageView logoView;
	private TextView logoText;
	private TextView titleTextBtn;

	public AbTitleBar(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		logoView = new ImageView(context);
		addView(logoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// 返回键的图旁边写上字，点字和点图一样
		logoText = new TextView(context);
		logoText.setText("返回");
		logoText.setTextColor(Color.WHITE);
		logoText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				logoView.performClick();
			}
		});
		addView(logoText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		titleTextBtn = new TextView(context);
		titleTextBtn.setSingleLine(true);
		// Width 0 with weight 1 gives the title whatever width the logo and the label leave.
		addView(titleTextBtn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public ImageView getLogoView() {
		return logoView;
	}

	public TextView getTitleTextButton() {
		return titleTextBtn;
	}

	public void setLogo(int resId) {
		logoView.setBackgroundResource(resId);
	}

	public void setTitleBarBackground(int resId) {
		setBackgroundResource(resId);
	}

	public void setTitleTextSize(int size) {
		titleTextBtn.setTextSize(size);
	}

	public void setTitleText(String text) {
		titleTextBtn.setText(text);
	}

	/**
	 * 标题对齐；居中时右边留出logo和它的字的宽度，使标题在整个标题栏居中（右边没有按钮，gravity2不用）
	 */
	public void setTitleBarGravity(int gravity1, int gravity2) {
		// CENTER_VERTICAL is always added, so callers only choose the horizontal alignment.
		titleTextBtn.setGravity(gravity1 | Gravity.CENTER_VERTICAL);
		LayoutParams lp = (LayoutParams) titleTextBtn.getLayoutParams();
		int w = logoView.getLayoutParams().width + (int) logoText.getPaint().measureText(logoText.getText().toString());
		// The margin applies only to a horizontally centred title with a positive w; LEFT, for
		// example, gives 0, so the title runs to the right edge.
		lp.rightMargin = (gravity1 & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL && w > 0 ? w : 0;
		titleTextBtn.setLayoutParams(lp);
	}
}
