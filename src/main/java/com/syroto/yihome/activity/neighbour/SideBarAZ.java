/*
 * Draws a vertical strip of 27 index letters, A to Z and then "#", in rows of equal height, and
 * maps the touch position to a row. When the touched row changes, it reports the letter to the
 * listener and shows it in the optional textView. Lifting or cancelling the touch hides that view
 * and clears the highlight.
 */
package com.syroto.yihome.activity.neighbour;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧 A-Z 字母索引条：触摸时回调所选字母，并在 textView 中放大显示。setClickable(false) 时不响应
 */
public class SideBarAZ extends View {
	/**
	 * Static, so a change affects every instance at its next draw.
	 */
	public static float textSize = 24;
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	/**
	 * -1 means that no letter is highlighted.
	 */
	private int choose = -1;

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public SideBarAZ(Context context) {
		this(context, null);
	}

	public SideBarAZ(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = (float) getHeight() / LETTERS.length;
		paint.setTextSize(textSize);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
			// Each letter is centred across the width with its baseline at the bottom of its row,
			// e.g. on a bar 540px tall each row is 20px, so "C" (i=2) draws at y=60.
			canvas.drawText(LETTERS[i], (getWidth() - paint.measureText(LETTERS[i])) / 2, h * i + h, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// When not clickable, the event is left unhandled.
		if (!isClickable()) {
			return false;
		}
		// Row from touch y, e.g. y=250 on a 540px bar gives 250/540*27 = 12.5, truncated to 12,
		// which is "M". Touches far enough above or below the bar give an index outside 0..26,
		// which the range check skips.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
		} else if (c != choose && c >= 0 && c < LETTERS.length) {
			choose = c;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[c]);
			}
			if (textView != null) {
				textView.setText(LETTERS[c]);
				textView.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Consumes every event while clickable, so the whole gesture, including ACTION_UP, reaches
		// this view.
		return true;
	}
}
