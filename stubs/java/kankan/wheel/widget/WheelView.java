// Small replacement for android-wheel (kankan.wheel.widget): a wheel that draws its visible items and moves by dragging or tapping.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's wheel, which scrolls smoothly with fling inertia and shows the adapter's
 * item views, this one jumps whole items without animation and draws only their text.
 */
public class WheelView extends View {

	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	private boolean moved;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Only ArrayWheelAdapter is accepted, whereas the library's setViewAdapter takes any
	 * WheelViewAdapter.
	 */
	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		adapter = viewAdapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = count();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = (index % count + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float textPx() {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, adapter == null ? 24 : adapter.getTextSize(), getResources().getDisplayMetrics());
	}

	private int itemHeight() {
		return Math.max(1, (int) (textPx() * 2));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		if (count == 0) {
			return;
		}
		int h = itemHeight();
		float cx = getWidth() / 2f, cy = getHeight() / 2f, size = textPx();
		paint.setTextSize(size);
		for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			CharSequence text = adapter.getItemText(index);
			paint.setColor(i == 0 ? 0xFF000000 : 0xFF888888);
			canvas.drawText(text == null ? "" : text.toString(), cx, cy + i * h + size / 3, paint);
		}
		paint.setColor(0xFFCCCCCC);
		canvas.drawLine(0, cy - h / 2f, getWidth(), cy - h / 2f, paint);
		canvas.drawLine(0, cy + h / 2f, getWidth(), cy + h / 2f, paint);
	}

	// 拖动一行高度换一项；轻点上下的项则选中它
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || count() == 0) {
			return false;
		}
		int h = itemHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			moved = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int steps = (int) ((lastY - event.getY()) / h);
			if (steps != 0) {
				moved = true;
				lastY -= steps * h;
				move(steps);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				move(Math.round((event.getY() - getHeight() / 2f) / h));
			}
			break;
		}
		return true;
	}

	private void move(int steps) {
		int target = currentItem + steps;
		setCurrentItem(cyclic ? target : Math.max(0, Math.min(count() - 1, target)));
	}
}
