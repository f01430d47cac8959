/*
 * Shows a popup with a date picker and a time picker and keeps the chosen date and time in static
 * fields that every call shares. MyTimeTool fills these fields with the current date and time,
 * attaches the two change listeners and the OK and cancel handlers, shows the popup, and returns
 * straight away. The returned string therefore holds the values set at call time, not a later
 * pick. As the user scrolls, the listeners rewrite selectDate and selectTime. On OK, a time
 * earlier than now on the same day is refused; otherwise seconds are appended and the popup
 * closes.
 */
package com.syroto.yihome.activity.openclose.tool;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.yitongbaitong.activity.R;

import java.util.Calendar;

public class TimeTool {

    private static TextView tv_ok;
    private static TextView tv_cancel;
    private static Calendar calendar;
    /**
     * Day of month from the date picker, compared with currentDay on OK to decide whether the
     * past-time check applies.
     */
    private static int selectDay;
    private static DatePicker dp_test;
    private static TimePicker tp_test;
    private static int currentSecond;
    private static int selectSecond;
    private static int currentMinute;
    private static int currentHour;
    private static int selectHour;
    private static String selectDate;
    private static String selectTime;
    private static int selectMinute;
    private static int currentDay;
    private static PopupWindow pw;
    /**
     * Stays true until the time picker reports a change; while true, the OK handler replaces
     * selectTime with the clock time at confirm. MyTimeTool does not reset it, only an accepted OK
     * does.
     */
    private static boolean isGQ = true;


    /**
     * Builds a zero-padded year-month-day string with a trailing space, so selectTime can be
     * appended directly; month 3 and day 7 give "…-03-07 ".
     */
    static DatePicker.OnChangeListener dp_onchanghelistener = new DatePicker.OnChangeListener() {

        @Override
        public void onChange(int year, int month, int day, int day_of_week) {
            selectDay = day;
            selectDate = year + "-"
                    + (month < 10 ? "0" + month : month) + "-"
                    + (day < 10 ? "0" + day : day) + " ";
        }
    };

    /**
     * Formats a zero-padded hour:minute, for example hour 9 and minute 5 give "09:05". It also
     * marks the time as user-chosen by clearing isGQ.
     */
    static TimePicker.OnChangeListener tp_onchanghelistener = new TimePicker.OnChangeListener() {
        @Override
        public void onChange(int hour_of_day, int minute) {
            selectTime = (hour_of_day < 10 ? "0"+ hour_of_day : hour_of_day) + ":"
                    + (minute < 10 ? "0" + minute : minute);

            selectHour = hour_of_day;
            selectMinute = minute;
            isGQ = false;
        }
    };

    /**
     * 自定义时间选择器
     */
    public static String MyTimeTool(final Context context, LinearLayout Rl_all) {


        //获得当前日历类实例
        calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so one is added to get the month number shown in the
        // string.
        int monthOfYear = calendar.get(Calendar.MONTH) + 1; //月份
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);//天
        View view = View.inflate(context, R.layout.openclose_dialog_select_time, null);

        //获得当前年月日
        selectDate = calendar.get(Calendar.YEAR)
                + "-" + (monthOfYear < 10 ? "0" + monthOfYear : monthOfYear)
                + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth) + " ";

        // Both start as today's day of month; they only differ once the date picker reports
        // another day.
        selectDay = currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        //获得当前时分
        currentMinute = calendar.get(Calendar.MINUTE);
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);

        selectMinute = currentMinute;
        selectHour = currentHour;

        // Seeded with the current time so an untouched time picker still yields an hour:minute
        // value.
        selectTime = (currentHour < 10 ? "0"+ currentHour : currentHour) + ":"+ (currentMinute < 10 ? "0" + currentMinute : currentMinute);

        dp_test = (DatePicker) view.findViewById(R.id.dp_test);
        tp_test = (TimePicker) view.findViewById(R.id.tp_test);

        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        dp_test.setOnChangeListener(dp_onchanghelistener);
        tp_test.setOnChangeListener(tp_onchanghelistener);

        // The last argument makes the popup focusable, so it takes input while shown.
        pw = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        pw.setOutsideTouchable(true);
        // A non-null background is what lets outside touches dismiss the popup on older Android
        // versions.
        pw.setBackgroundDrawable(new BitmapDrawable());//background为空

        pw.showAtLocation(Rl_all, Gravity.NO_GRAVITY, 0, Gravity.END);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the day of month is compared, so any picked date with the same day number
                // as today goes through the past-time check.
                if (selectDay == currentDay) {
                    // With the time now 14:30, picking 13:50 on the same day shows the toast and
                    // leaves the popup open for another pick.
                    if (selectHour < currentHour) {
                        Toast.makeText(context, "不能选择过去的时间\n        请重新选择", Toast.LENGTH_SHORT).show();
                    } else {
                        if (selectHour == currentHour) {
                            // Same hour, earlier minute is refused; an equal minute is accepted.
                            if (selectMinute < currentMinute) {
                                Toast.makeText(context, "不能选择过去的时间\n        请重新选择", Toast.LENGTH_SHORT).show();
                            } else {
                                //获得当前日历类实例
                                calendar = Calendar.getInstance();

                                // Seconds cannot be picked, so they are taken from the clock at
                                // the moment of confirming.
                                currentSecond = calendar.get(Calendar.SECOND);

                                selectSecond = currentSecond;

                                // If the user never moved the time picker, hour and minute are
                                // re-read so the result matches the confirm moment rather than the
                                // opening moment.
                                if (isGQ) {
                                    //获得当前时分
                                    currentMinute = calendar.get(Calendar.MINUTE);
                                    currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                                    selectMinute = currentMinute;
                                    selectHour = currentHour;
                                    selectTime = (currentHour < 10 ? "0" + currentHour : currentHour) + ":"+ (currentMinute < 10 ? "0" + currentMinute : currentMinute);
                                }

                                // Extends hour:minute to hour:minute:second, for example "14:30"
                                // with second 5 becomes "14:30:05".
                                selectTime = selectTime + ":" + (currentSecond < 10 ? "0" + currentSecond : currentSecond);
                                // Reset so the next popup again treats an untouched time picker as
                                // "now".
                                isGQ = true;
                                pw.dismiss();
                            }
                        } else {
                            //获得当前日历类实例
                            calendar = Calendar.getInstance();

                            // A later hour on the same day needs no minute check; the finishing
                            // steps match the branch above.
                            currentSecond = calendar.get(Calendar.SECOND);

                            selectSecond = currentSecond;

                            if (isGQ) {
                                //获得当前时分
                                currentMinute = calendar.get(Calendar.MINUTE);
                                currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                                selectMinute = currentMinute;
                                selectHour = currentHour;
                                selectTime = (currentHour < 10 ? "0" + currentHour : currentHour) + ":"+ (currentMinute < 10 ? "0" + currentMinute : currentMinute);
                            }

                            selectTime = selectTime + ":" + (currentSecond < 10 ? "0" + currentSecond : currentSecond);
                            isGQ = true;
                            pw.dismiss();
                        }

                    }
                } else {
                    //获得当前日历类实例
                    calendar = Calendar.getInstance();

                    // A different day skips every past-time check and goes straight to the
                    // finishing steps.
                    currentSecond = calendar.get(Calendar.SECOND);

                    selectSecond = currentSecond;

                    if (isGQ) {
                        //获得当前时分
                        currentMinute = calendar.get(Calendar.MINUTE);
                        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                        selectMinute = currentMinute;
                        selectHour = currentHour;
                        selectTime = (currentHour < 10 ? "0" + currentHour : currentHour) + ":"+ (currentMinute < 10 ? "0" + currentMinute : currentMinute);
                    }

                    selectTime = selectTime + ":" + (currentSecond < 10 ? "0" + currentSecond : currentSecond);
                    isGQ = true;
                    pw.dismiss();
                }



            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes without changing any stored value, so isGQ keeps whatever state the time
                // picker left.
                pw.dismiss();
            }
        });
        // Runs right after the popup is shown, before either button can be clicked, so it returns
        // the seeded current date and time.
        return selectDate+selectTime;
    }

}
