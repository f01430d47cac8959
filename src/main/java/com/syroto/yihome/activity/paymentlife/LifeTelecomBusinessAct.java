package com.syroto.yihome.activity.paymentlife;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.openclose.adapter.KmgmDialogAdapter;
import com.syroto.yihome.activity.openclose.bean.KmgmZYFHBean;
import com.syroto.yihome.activity.openclose.tool.DatePicker;
import com.syroto.yihome.activity.openclose.tool.TimePicker;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 生活缴费-电信缴费/业务办理/
 */
public class LifeTelecomBusinessAct extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private LinearLayout list_business_time, Rl_all, list_business_LX;
	private TextView life_business_time, list_business_ywlx;
	private Button list_business_btn;
	private PopupWindow pw;
	private DatePicker dp_test;
	private TimePicker tp_test;
	private EditText life_business_name, life_business_phone;
	private Calendar calendar;
	/**
	 * Clock values captured when the time popup opens; the confirm handler compares picked values
	 * against them.
	 */
	private int currentMinute, currentHour, currentDay, currentSecond;
	/**
	 * Values chosen in the pickers, seeded from the current* fields when the popup opens.
	 */
	private int selectMinute, selectHour, selectDay, selectSecond;
	/**
	 * selectDate has the form "yyyy-MM-dd " with a trailing space, so it can be joined directly to
	 * selectTime; selectTime is "HH:mm" while picking and "HH:mm:ss" after confirm.
	 */
	private String selectDate, selectTime;
	private TextView tv_ok, tv_cancel;
	/**
	 * True while the time picker has not been moved; confirm then replaces the time with the clock
	 * time read at that moment.
	 */
	private boolean isGQ = true;
	private ListView jszx_dialog_list;
	private KmgmDialogAdapter adapter;
	private AlertDialog dialog;
	/**
	 * Read from the launching intent and sent unchanged as type1.
	 */
	private String isYW;
	private KmgmZYFHBean zyfhBean;

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.paymentlife_activity_life_telecom_business);
		getTitleBar().setTitleText("业务办理");
		setToBack();
	}

	@Override
	protected void initView() {
		// Read before the click handlers can run, so submit always sees the intent's value, or
		// null if the extra is absent.
		isYW = getIntent().getStringExtra("isYW");
		list_business_time = (LinearLayout) findViewById(R.id.list_business_time);
		Rl_all = (LinearLayout) findViewById(R.id.Rl_all);
		list_business_LX = (LinearLayout) findViewById(R.id.list_business_LX);
		life_business_time = (TextView) findViewById(R.id.life_business_time);
		list_business_ywlx = (TextView) findViewById(R.id.list_business_ywlx);
		list_business_btn = (Button) findViewById(R.id.list_business_btn);
		life_business_name = (EditText) findViewById(R.id.life_business_name);
		life_business_phone = (EditText) findViewById(R.id.life_business_phone);
	}

	@Override
	protected void setViewOper() {
		list_business_time.setOnClickListener(this);
		list_business_LX.setOnClickListener(this);
		list_business_btn.setOnClickListener(this);
		// The calendar is created here, so it exists before any time popup opens.
		calendar = Calendar.getInstance();
	}

	@Override
	protected void setOtherOper() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_business_time:
			int mouth, day;
			mouth = calendar.get(Calendar.MONTH) + 1;
			day = calendar.get(Calendar.DAY_OF_MONTH);
			View view = View.inflate(context,
					R.layout.openclose_dialog_select_time, null);
			// Pads single digits, so month 3 becomes "03" and day 7 becomes "07"; the trailing
			// space separates date from time in the shown text.
			selectDate = calendar.get(Calendar.YEAR) + "-"
					+ (mouth < 10 ? "0" + mouth : mouth) + "-"
					+ (day < 10 ? "0" + day : day) + " ";

			currentDay = calendar.get(Calendar.DAY_OF_MONTH);
			currentMinute = calendar.get(Calendar.MINUTE);
			currentHour = calendar.get(Calendar.HOUR_OF_DAY);

			selectDay = currentDay;
			selectMinute = currentMinute;
			selectHour = currentHour;

			// Pre-fills the time as the current hour:minute, so confirming without touching the
			// pickers still yields a valid value.
			selectTime = (currentHour < 10 ? "0" + currentHour : currentHour)
					+ ":"
					+ (currentMinute < 10 ? "0" + currentMinute
							: currentMinute);

			dp_test = (DatePicker) view.findViewById(R.id.dp_test);
			tp_test = (TimePicker) view.findViewById(R.id.tp_test);
			tv_ok = (TextView) view.findViewById(R.id.tv_ok);
			tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			dp_test.setOnChangeListener(dp_onchanghelistener);
			tp_test.setOnChangeListener(tp_onchanghelistener);
			pw = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			pw.setOutsideTouchable(true);
			pw.setBackgroundDrawable(new BitmapDrawable());
			// The popup is focusable and outside-touchable, with a background set, so a tap
			// outside dismisses it and runs the dismiss listener.
			pw.showAtLocation(Rl_all, Gravity.NO_GRAVITY, 0, Gravity.END);
			tv_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Past-time checks apply only when the picked day equals the day captured at
					// opening. On that day, an earlier hour, or the same hour with an earlier
					// minute, shows a toast and leaves the popup open.
					if (selectDay == currentDay) {
						if (selectHour < currentHour) {
							Toast.makeText(getApplicationContext(),
									"不能选择过去的时间\n        请重新选择", 0).show();

						} else if (selectHour == currentHour) {
							if (selectMinute < currentMinute) {
								Toast.makeText(getApplicationContext(),
										"不能选择过去的时间\n        请重新选择", 0)
										.show();
							} else {
								// Re-reading the clock refreshes the calendar field, so the next
								// popup opens from this moment, and supplies the seconds appended
								// below.
								calendar = Calendar.getInstance();
								selectSecond = currentSecond = calendar
										.get(Calendar.SECOND);
								if (isGQ) {
									selectMinute = currentMinute = calendar
											.get(Calendar.MINUTE);
									selectHour = currentHour = calendar
											.get(Calendar.HOUR_OF_DAY);
									selectTime = (currentHour < 10 ? "0"
											+ currentHour : currentHour)
											+ ":"
											+ (currentMinute < 10 ? "0"
													+ currentMinute
													: currentMinute);
								}
								// Appends seconds, so "09:05" becomes "09:05:42" when the clock
								// shows 42 seconds.
								selectTime = selectTime
										+ ":"
										+ (currentSecond < 10 ? "0"
												+ currentSecond
												: currentSecond);
								life_business_time.setText(selectDate
										+ selectTime);
								// Reset for the next opening, since a TimePicker change earlier in
								// this popup set the flag to false.
								isGQ = true;
								pw.dismiss();
							}
						} else {
							// Later hour on the same day: same steps as the same-hour branch, with
							// no minute check.
							calendar = Calendar.getInstance();
							selectSecond = currentSecond = calendar
									.get(Calendar.SECOND);
							if (isGQ) {
								selectMinute = currentMinute = calendar
										.get(Calendar.MINUTE);
								selectHour = currentHour = calendar
										.get(Calendar.HOUR_OF_DAY);
								selectTime = (currentHour < 10 ? "0"
										+ currentHour : currentHour)
										+ ":"
										+ (currentMinute < 10 ? "0"
												+ currentMinute : currentMinute);
							}
							selectTime = selectTime
									+ ":"
									+ (currentSecond < 10 ? "0"
											+ currentSecond : currentSecond);
							life_business_time.setText(selectDate + selectTime);
							isGQ = true;
							pw.dismiss();
						}
					} else {
						// Different day: no past-time check runs; the displayed value is built the
						// same way.
						calendar = Calendar.getInstance();
						selectSecond = currentSecond = calendar
								.get(Calendar.SECOND);
						if (isGQ) {
							selectMinute = currentMinute = calendar
									.get(Calendar.MINUTE);
							selectHour = currentHour = calendar
									.get(Calendar.HOUR_OF_DAY);
							selectTime = (currentHour < 10 ? "0" + currentHour
									: currentHour)
									+ ":"
									+ (currentMinute < 10 ? "0" + currentMinute
											: currentMinute);
						}
						selectTime = selectTime
								+ ":"
								+ (currentSecond < 10 ? "0" + currentSecond
										: currentSecond);
						life_business_time.setText(selectDate + selectTime);
						isGQ = true;
						pw.dismiss();
					}
				}
			});
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					pw.dismiss();
				}
			});
			pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Re-derives both strings from the shown text, which drops unconfirmed picker
					// changes after cancel or an outside tap. Splitting at the first space gives
					// "yyyy-MM-dd " and "HH:mm:ss". With empty text, indexOf returns -1, so both
					// become "".
					String shown = life_business_time.getText().toString();
					int sp = shown.indexOf(' ');
					selectDate = shown.substring(0, sp + 1);
					selectTime = shown.substring(sp + 1);
					isGQ = true;
				}
			});
			break;
		case R.id.list_business_LX:
			// The dialog is shown before setContentView is called on its window.
			dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.openclose_dialog_kmgm_code_v_bt);
			TextView code = (TextView) window
					.findViewById(R.id.kmgm_dialog_btn);
			code.setText("请选择业务类型");
			// The order here must match the position cases in onItemClick.
			String[] CodeList = { "手机办理", "宽带办理", "电话办理", "电视办理", "上门收费" };
			jszx_dialog_list = (ListView) window
					.findViewById(R.id.kmgm_dialog_list);
			adapter = new KmgmDialogAdapter(context, CodeList);
			jszx_dialog_list.setAdapter(adapter);
			jszx_dialog_list.setOnItemClickListener(this);
			break;
		case R.id.list_business_btn:
			if (!life_business_name.getText().toString().trim()
					.equals("")) {
				if (!life_business_phone.getText().toString().trim()
						.equals("")) {
					if (!life_business_time.getText().toString().trim()
							.equals("")) {
						if (!list_business_ywlx.getText().toString().trim()
								.equals("")) {
							// Strips separators: "yyyy-MM-dd " becomes "yyyyMMdd " and "HH:mm:ss"
							// becomes "HHmmss". After trimming, the times value is a 14-digit
							// string. The local selectTime shadows the field and leaves it
							// unchanged.
							String selectDateNYR = selectDate.replace("-", "");
							String selectTime = this.selectTime.replace(":", "");
							// Clearing the shared map first keeps keys from any earlier request
							// out of this one.
							mapParam.clear();
							mapParam.put("uid", AppCom.getId(context));
							mapParam.put("name", life_business_name.getText()
									.toString().trim());
							mapParam.put("phone", life_business_phone.getText()
									.toString().trim());
							mapParam.put("content", list_business_ywlx.getText()
									.toString().trim());
							mapParam.put(
									"times",
									selectDateNYR.trim() + selectTime.trim());
							mapParam.put("type1", isYW);
							// type2 is always sent as the constant "1".
							mapParam.put("type2", "1");
							getType(mapParam);
						} else {
							YHToastUtil.YIHOMEToast(context, "业务类型不能为空。");
						}
					} else {
						YHToastUtil.YIHOMEToast(context, "预约时间不能为空。");
					}
				} else {
					YHToastUtil.YIHOMEToast(context, "联系电话不能为空。");
				}
			} else {
				// Checks run in order name, phone, time, type; only the first empty field is
				// reported.
				YHToastUtil.YIHOMEToast(context, "姓名不能为空。");
			}

		}

	}

	// 年月日选择listener
	DatePicker.OnChangeListener dp_onchanghelistener = new DatePicker.OnChangeListener() {

		@Override
		public void onChange(int year, int mouth, int day, int day_of_week) {
			// Only the day of month is kept for the past-time check; month and year go into
			// selectDate alone.
			selectDay = day;
			selectDate = year + "-" + (mouth < 10 ? "0" + mouth : mouth) + "-"
					+ (day < 10 ? "0" + day : day) + " ";

		}

	};

	// 时分选择listener
	TimePicker.OnChangeListener tp_onchanghelistener = new TimePicker.OnChangeListener() {

		@Override
		public void onChange(int hour, int minute) {
			// Moving the time picker clears isGQ, so confirm keeps this hour:minute and only
			// appends the current second.
			selectTime = (hour < 10 ? "0" + hour : hour) + ":"
					+ (minute < 10 ? "0" + minute : minute);
			selectHour = hour;
			selectMinute = minute;
			isGQ = false;

		}

	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int possition,
			long arg3) {
		// Positions 0 to 4 map to the same labels, in order, as the CodeList array. Any other
		// position leaves the text unchanged but still closes the dialog.
		switch (possition) {
		case 0:
			list_business_ywlx.setText("手机办理");
			break;
		case 1:
			list_business_ywlx.setText("宽带办理");
			break;
		case 2:
			list_business_ywlx.setText("电话办理");
			break;
		case 3:
			list_business_ywlx.setText("电视办理");
			break;
		case 4:
			list_business_ywlx.setText("上门收费");
			break;
		}
		// The field holds the most recently created type dialog, which is the one that owns this
		// list.
		dialog.dismiss();
	}

	public void getType(ConcurrentHashMap<String, String> mapParam) {
		// The POST is asynchronous; the callbacks below handle the result.
		YHHttpFrameExtend
				.okHttpPostAsyn(
						context,
						"https://api.example/gt/sp_pay_yw.flow", mapParam,
						new YHResultCallback<String>(context) {
							@Override
							public void onBefore(Request request) {
								super.onBefore(request);

							}

							@Override
							public void onResponse(String response) {
								super.onResponse(response);
								Log.d("gzf", response);
								try {
									// Parse failures, including a null result that makes isSuccess
									// throw, are only printed; no toast appears and the screen
									// stays open.
									zyfhBean = (KmgmZYFHBean) YHResponse
											.getResult(context, response,
													KmgmZYFHBean.class);
									if (zyfhBean.isSuccess()) {
										YHToastUtil.YIHOMEToast(context,
												"提交业务成功。");
										// Leaves the screen only on success; on failure the
										// entered data remains for another attempt.
										closeAct();
									} else {
										YHToastUtil.YIHOMEToast(context,
												zyfhBean.getMsg());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onError(Request request, Exception e) {
								super.onError(request, e);
								// Request-level failures show a fixed message; the entered data
								// stays in place.
								YHToastUtil.YIHOMEToast(context, "连接服务器错误。");

							}
						});
	}
}
