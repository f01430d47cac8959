/*
 * Horizontal pair of NumberPickers for hour (0–23) and minute (0–59), started at the current time,
 * that reports both values to an optional listener whenever either wheel moves.
 */
package com.syroto.yihome.activity.openclose.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 时、分滚轮，初始为当前时间；选择变化时回调
 */
public class TimePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

	private final NumberPicker hour, minute;
	private OnChangeListener onChangeListener;

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		Calendar calendar = Calendar.getInstance();
		hour = picker(23, calendar.get(Calendar.HOUR_OF_DAY));
		minute = picker(59, calendar.get(Calendar.MINUTE));
	}

	private NumberPicker picker(int max, int value) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setMinValue(0);
		picker.setMaxValue(max);
		picker.setValue(value);
		picker.setOnValueChangedListener(this);
		// Zero width with weight 1 gives each wheel an equal share of the row.
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// With no listener set, changes go unreported, so set one before the user can scroll.
		if (onChangeListener != null) {
			onChangeListener.onChange(hour.getValue(), minute.getValue());
		}
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	public interface OnChangeListener {
		void onChange(int hour, int minute);
	}
}
