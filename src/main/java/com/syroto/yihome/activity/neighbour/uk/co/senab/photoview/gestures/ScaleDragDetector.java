/*
 * Turns touch events into scale and drag callbacks on one OnGestureListener. Every event goes
 * first to the platform ScaleGestureDetector, which reports the pinch factor and focus.
 * Single-finger moves outside a pinch become deltas against the position stored by the previous
 * event.
 */
package com.syroto.yihome.activity.neighbour.uk.co.senab.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 缩放和拖动手势，交给 OnGestureListener 处理
 */
public class ScaleDragDetector implements GestureDetector {
	private final ScaleGestureDetector scaleDetector;
	private OnGestureListener listener;
	private float lastX, lastY;

	public ScaleDragDetector(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The listener must be set before the first pinch or drag; while it is null these
				// calls throw NullPointerException.
				listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	@Override
	public boolean isScaling() {
		return scaleDetector.isInProgress();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		scaleDetector.onTouchEvent(ev);
		float x = ev.getX(), y = ev.getY();
		// When the first pointer lifts and another stays down, pointer 1's position is stored, so
		// the next drag delta starts from the remaining finger and does not jump.
		if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP && ev.getActionIndex() == 0 && ev.getPointerCount() > 1) {
			x = ev.getX(1);
			y = ev.getY(1);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !isScaling() && ev.getPointerCount() == 1) {
			listener.onDrag(x - lastX, y - lastY);
		}
		// The position is stored on every event, DOWN included, so the first MOVE is measured from
		// the touch-down point.
		lastX = x;
		lastY = y;
		return true;
	}

	@Override
	public void setOnGestureListener(OnGestureListener listener) {
		this.listener = listener;
	}
}
