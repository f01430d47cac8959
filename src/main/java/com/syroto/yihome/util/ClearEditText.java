/*
 * An EditText that shows a clear icon on the right only while it has focus and text, and empties
 * itself when that icon is tapped. update() recomputes the right drawable after every focus or
 * text change.
 */
package com.syroto.yihome.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示删除图标，点击清空
 */
public class ClearEditText extends EditText {
	private Drawable clear;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 is the right drawable; one set in the layout is reused, otherwise the system
		// delete icon is used.
		clear = getCompoundDrawables()[2];
		if (clear == null) {
			clear = getResources().getDrawable(android.R.drawable.ic_delete);
		}
		// Bounds must be set, because setCompoundDrawables, unlike the WithIntrinsicBounds
		// variant, draws with the drawable's existing bounds.
		clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
		update();
	}

	private void update() {
		Drawable[] d = getCompoundDrawables();
		// Keeps the left, top and bottom drawables and swaps only the right one.
		setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? clear : null, d[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		update();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		// onTextChanged can run from the superclass constructor before clear is assigned, and this
		// check skips update() then.
		if (clear != null) {
			update();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A release counts only while the icon shows and x lies between the start of the right
		// drawable area and the right padding, which is over the icon itself.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		// The event still goes to EditText, so normal cursor and focus handling continue.
		return super.onTouchEvent(event);
	}
}
