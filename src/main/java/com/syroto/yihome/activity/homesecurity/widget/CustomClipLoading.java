/*
 * A View that draws a 90° orange arc and redraws itself every 50 ms, advancing 10° each frame,
 * until stop() is called.
 */
package com.syroto.yihome.activity.homesecurity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载动画：一段圆弧不停地转，stop() 后停止
 */
public class CustomClipLoading extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int angle;
	private boolean running = true;

	public CustomClipLoading(Context context) {
		this(context, null);
	}

	public CustomClipLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setColor(0xffff8800);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Radius is half the smaller side minus the 6-pixel stroke, so the stroke stays inside the
		// view. For a 100×60 view, r = 24.
		int r = Math.min(getWidth(), getHeight()) / 2 - 6;
		if (r <= 0) {
			// Nothing is drawn, and no further frame is scheduled, while the view has no usable
			// size.
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		canvas.drawArc(cx - r, cy - r, cx + r, cy + r, angle, 90, false, paint);
		if (running) {
			// 36 steps of 10° make a full turn, or about 1.8 s at 50 ms per frame.
			angle = (angle + 10) % 360;
			postInvalidateDelayed(50);
		}
	}

	public void stop() {
		// The next onDraw schedules no further frame, so the arc stops where it is.
		running = false;
	}
}
