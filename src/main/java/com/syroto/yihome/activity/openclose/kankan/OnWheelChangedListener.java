package com.syroto.yihome.activity.openclose.kankan;

import kankan.wheel.widget.WheelView;

/**
 * Wheel changed listener interface
 * <p>The onChanged() method be called if wheel have been changed to a new value</p>
 *
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
