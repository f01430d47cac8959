/*
 * Interface for a touch gesture detector that consumes motion events, reports scaling, and
 * notifies a gesture listener.
 */
package com.syroto.yihome.activity.neighbour.uk.co.senab.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	public boolean isScaling();
	
	public boolean onTouchEvent(MotionEvent ev);
	
	public void setOnGestureListener(OnGestureListener listener);
}
