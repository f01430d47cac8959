/*
 * A ScrollView that reports its vertical offset to a listener on every touch event and keeps
 * reporting after release, so momentum scrolling is seen too. Lifting the finger starts a Handler
 * loop that polls getScrollY every few milliseconds until the offset stops changing.
 */
package com.solbelor.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LocationScrollView extends ScrollView {

	private OnScrollListener onScrollListener;
	
	private int lastScrollY;
	
	/**
	 * Made with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * builds the view.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int scrollY = getScrollY();
			// Polling continues only while the offset moves. Reads of 140, then 300, then 300
			// reschedule twice and then stop, and the repeated 300 is still reported.
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if (onScrollListener != null) {
				onScrollListener.onScroll(scrollY);
			}
		}

	};

	public LocationScrollView(Context context) {
		super(context, null);
	}

	public LocationScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LocationScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }
	
	@Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            lastScrollY = getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }

        switch (ev.getAction()) {
        
        case MotionEvent.ACTION_UP:
        	handler.sendMessageDelayed(handler.obtainMessage(), 20);
            break;
            
        default:
        	break;

        }
        return super.onTouchEvent(ev);
    }
	
	public interface OnScrollListener {

		public void onScroll(int scrollY);

	}

}
