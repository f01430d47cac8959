/*
 * Horizontal row of three NumberPickers for year, month and day, started at today's date. Every
 * wheel change works out the number of days in the chosen month again and reports the date and its
 * weekday to the listener.
 */
package com.syroto.yihome.activity.openclose.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 年、月、日滚轮，初始为今天；选择变化时回调（月份从 1 起）
 */
public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

	private final NumberPicker year, month, day;
	private final Calendar calendar = Calendar.getInstance();
	private OnChangeListener onChangeListener;

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		int y = calendar.get(Calendar.YEAR);
		// The year wheel runs from the current year y to y + 10 and starts at y.
		year = picker(y, y + 10, y);
		month = picker(1, 12, calendar.get(Calendar.MONTH) + 1);
		day = picker(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	private NumberPicker picker(int min, int max, int value) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		picker.setOnValueChangedListener(this);
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// The day is set to 1 first so a month switch cannot roll over: with day 31 chosen, moving
		// to a 30-day month would otherwise land in the next month.
		calendar.set(year.getValue(), month.getValue() - 1, 1);
		// Lowering the maximum clamps the day wheel, so a chosen day of 31 reads back as 30 before
		// it is put into the calendar.
		day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		calendar.set(Calendar.DAY_OF_MONTH, day.getValue());
		if (onChangeListener != null) {
			// month is reported from 1, while day_of_week is the Calendar constant, where Sunday
			// is 1.
			onChangeListener.onChange(year.getValue(), month.getValue(), day.getValue(), calendar.get(Calendar.DAY_OF_WEEK));
		}
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	public interface OnChangeListener {
		void onChange(int year, int month, int day_of_month, int day_of_week);
	}
}
