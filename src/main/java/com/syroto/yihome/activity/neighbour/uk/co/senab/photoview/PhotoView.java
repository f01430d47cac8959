/*
 * Image view that draws through its own matrix. reset fits the drawable inside the view and
 * centres it; pinch gestures from a ScaleDragDetector scale around the focus point, with the total
 * scale clamped to 1–3; and drags move the image only while it is zoomed in. scale holds the zoom
 * relative to the fitted size and is kept in step with the matrix. Layout changes and new
 * drawables reset the fit.
 */
package com.syroto.yihome.activity.neighbour.uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.syroto.yihome.activity.neighbour.uk.co.senab.photoview.gestures.GestureDetector;
import com.syroto.yihome.activity.neighbour.uk.co.senab.photoview.gestures.OnGestureListener;
import com.syroto.yihome.activity.neighbour.uk.co.senab.photoview.gestures.ScaleDragDetector;

/**
 * 可缩放（1-3 倍）、放大后可拖动的图片
 */
public class PhotoView extends ImageView implements OnGestureListener {
	private final Matrix matrix = new Matrix();
	private final GestureDetector detector;
	private float scale = 1f;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		detector = new ScaleDragDetector(context);
		detector.setOnGestureListener(this);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			reset();
		}
	}

	@Override
	public void setImageDrawable(android.graphics.drawable.Drawable drawable) {
		super.setImageDrawable(drawable);
		// The ImageView constructor can call setImageDrawable before this class's fields are set,
		// so matrix may still be null here.
		if (matrix != null) {
			reset();
		}
	}

	/**
	 * 图片居中适应控件大小
	 */
	public void reset() {
		scale = 1f;
		matrix.reset();
		if (getDrawable() != null && getWidth() > 0) {
			float dw = getDrawable().getIntrinsicWidth(), dh = getDrawable().getIntrinsicHeight();
			// The fit scale is the smaller ratio, e.g. a 1000x500 image in a 500x800 view gives
			// min(0.5, 1.6)=0.5, and the translate of (0, 275) centres the 500x250 result.
			// Math.max(...,1) keeps an intrinsic size of -1 or 0 from breaking the division.
			float s = Math.min(getWidth() / Math.max(dw, 1), getHeight() / Math.max(dh, 1));
			matrix.postScale(s, s);
			matrix.postTranslate((getWidth() - dw * s) / 2, (getHeight() - dh * s) / 2);
		}
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While zoomed or pinching, asks the parent (such as a ViewPager) not to take the gesture,
		// so a drag pans the image instead of turning the page.
		if (scale > 1f || event.getPointerCount() > 1) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		detector.onTouchEvent(event);
		super.onTouchEvent(event);
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		// At scale 1, drags are ignored and paging is left to the parent.
		if (scale > 1f) {
			matrix.postTranslate(dx, dy);
			setImageMatrix(matrix);
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		// Clamps the new total scale and applies only the ratio to the matrix, e.g. scale 2.5 with
		// factor 1.5 gives next 3 and posts 3/2.5=1.2.
		float next = Math.max(1f, Math.min(3f, scale * scaleFactor));
		matrix.postScale(next / scale, next / scale, focusX, focusY);
		scale = next;
		setImageMatrix(matrix);
	}
}
