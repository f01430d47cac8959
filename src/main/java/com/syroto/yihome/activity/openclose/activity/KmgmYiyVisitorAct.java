/*
 * Lets the user grant one of their door keys to a visitor's phone number until a chosen expiry
 * time. Key rows arrive in the "list" intent extra. The first row is preselected and the default
 * time is five minutes from now. The key dialog sets `post`, the time dialog and its picker
 * listeners fill the `select*` strings, and the send button validates the number and calls
 * `CheckUserExists`. That check's response opens an action sheet whose choice comes back through
 * `onClick(int)`, where 1 posts the invite via `postList` and 3 opens the share page.
 */
package com.syroto.yihome.activity.openclose.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.homesecurity.widget.AlertDialogPopupWindow;
import com.syroto.yihome.activity.homesecurity.widget.AlertDialogPopupWindow.OnActionSheetSelected;
import com.syroto.yihome.activity.index.share.ShareUrlActivity;
import com.syroto.yihome.activity.openclose.adapter.KmgmDialogAdapter;
import com.syroto.yihome.activity.openclose.bean.KmgmYVABean;
import com.syroto.yihome.activity.openclose.bean.KmgmYiyLockBean;
import com.syroto.yihome.activity.openclose.tool.DatePicker;
import com.syroto.yihome.activity.openclose.tool.TimePicker;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.global.AppCom;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.util.YHToastUtil;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts as its own click listener for views, for the key list's item clicks and for the action
 * sheet's button callback, so every dialog routes back into this instance's shared fields.
 */
public class KmgmYiyVisitorAct extends BaseActivity implements OnItemClickListener, OnActionSheetSelected {

	/**
	 * Key rows from the intent extra; `post` indexes into its rows list when the invite is sent.
	 */
	private KmgmYiyLockBean list;
	private LinearLayout kmgm_yiy_visitor_door, kmgm_yiy_visitor_time;
	private Button kmgm_yiy_visitor_btn;
	private TextView kmgm_yiy_visitor_door_but;
	private TextView kmgm_yiy_visitor_time_text;
	private EditText kmgm_yiy_visitor_edt;
	private ListView jszx_dialog_list;
	private KmgmDialogAdapter adapter;
	private AlertDialog dialog;
	private Dialog dlg1;
	private DatePicker dp_test;
	private TimePicker tp_test;
	private TextView tv_ok, tv_cancel;
	/**
	 * `selectDate` and `selectTime` are the display forms (month/day, hour/minute with Chinese
	 * units). `selectDatestr` and `selectTimestr` are the request forms joined into `validdate`.
	 */
	private String selectDate;
	private String selectDatestr;
	private String selectTime;
	private String selectTimestr;
	private Calendar calendar;
	private int selectDay;
	private int selectHour;
	private int selectMinute;
	private int selectSecond;
	private int currentDay;
	private int currentHour;
	private int currentMinute;
	private int currentSecond;
	/**
	 * True until the time picker reports a change; while true, confirming the time dialog replaces
	 * the chosen hour and minute with the current clock time.
	 */
	private boolean isGQ = true;
	private ImageView personal_data_FH;
	private LinearLayout Rl_all;
	private TextView personal_data_BC;
	/**
	 * Index of the chosen key row; stays 0 unless an item in the key dialog is clicked.
	 */
	private int post;
	private KmgmYVABean bean;
	

	@Override
	protected void setLayoutAndInit() { 
		setContentView(R.layout.openclose_activity_kmgm_yiy_visitor);
	}

	@Override
	protected void initView() {
		list = (KmgmYiyLockBean) getIntent().getSerializableExtra("list");
		kmgm_yiy_visitor_door = (LinearLayout) findViewById(R.id.kmgm_yiy_visitor_door);
		kmgm_yiy_visitor_time = (LinearLayout) findViewById(R.id.kmgm_yiy_visitor_time);
		kmgm_yiy_visitor_time_text = (TextView) findViewById(R.id.kmgm_yiy_visitor_time_text);
		kmgm_yiy_visitor_door_but = (TextView) findViewById(R.id.kmgm_yiy_visitor_door_but);
		kmgm_yiy_visitor_btn = (Button) findViewById(R.id.kmgm_yiy_visitor_btn);
		kmgm_yiy_visitor_edt = (EditText) findViewById(R.id.kmgm_yiy_visitor_edt);
		personal_data_BC = (TextView) findViewById(R.id.personal_data_BC);
		personal_data_FH = (ImageView) findViewById(R.id.personal_data_FH);
		Rl_all = (LinearLayout) findViewById(R.id.kmgm_yiy_visitor_lin);
		calendar = Calendar.getInstance(); 
	}

	@Override
	protected void setViewOper() {
		kmgm_yiy_visitor_door.setOnClickListener(this);
		kmgm_yiy_visitor_time.setOnClickListener(this);
		kmgm_yiy_visitor_btn.setOnClickListener(this);
		personal_data_BC.setOnClickListener(this);
		personal_data_FH.setOnClickListener(this);
		findViewById(R.id.personal_data_FH).setOnClickListener(this);
		findViewById(R.id.personal_data_BC).setOnClickListener(this);
	}

	@Override
	protected void setOtherOper() {
		// With no rows the button keeps its layout text and `post` keeps its default of 0.
		if (list.getRows().size() > 0) {

			kmgm_yiy_visitor_door_but.setText(list.getRows().get(0).getF_miaodou_name());
			post = 0;

		}
		Date date = new Date();
		// Adds 300000 ms, which is five minutes. For example, 09:58 becomes 10:03, so
		// `selectTimestr` is "10:03" and the request later sends it followed by ":59".
		// `selectDate` is not set here; only the time dialog fills it.
		long dt = date.getTime() + 300000;

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日  HH时mm分");
		// The pattern ends with a space so that `selectDatestr + selectTimestr` reads as "date
		// time".
		SimpleDateFormat simpleDatstr = new SimpleDateFormat("yyyy-MM-dd ");
		SimpleDateFormat simpleTime = new SimpleDateFormat("HH时mm分");
		SimpleDateFormat simpleTimestr = new SimpleDateFormat("HH:mm");

		String data = simpleDateFormat.format(new Date(dt));
		selectDatestr = simpleDatstr.format(new Date(dt));
		selectTime = simpleTime.format(new Date(dt));
		selectTimestr = simpleTimestr.format(new Date(dt));
		kmgm_yiy_visitor_time_text.setText(data);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_data_FH: // 返回
			closeAct();
			break;
		case R.id.personal_data_BC: // 邀请记录
			startAct(KmgmYiyYQRecordAct.class);
			break;
		case R.id.kmgm_yiy_visitor_door://门卡
			// The dialog is kept in a field so `onItemClick` can dismiss it after a key is chosen.
			dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			Window window = dialog.getWindow(); 
			window.setContentView(R.layout.openclose_dialog_kmgm_code_v_bt); 
			// The adapter receives the whole bean; item clicks map positions straight onto
			// `list.getRows()`.
			if (list != null) { 
				jszx_dialog_list = (ListView) window.findViewById(R.id.kmgm_dialog_list);
				adapter = new KmgmDialogAdapter(this, list);
				jszx_dialog_list.setAdapter(adapter);
				jszx_dialog_list.setOnItemClickListener(this);
			} else {
				YHToastUtil.YIHOMEToast(context, "没有可用门卡。");
			}

			break;
		case R.id.kmgm_yiy_visitor_time:// 时间Dialog
			dlg1 = new Dialog(this, R.style.loadingdialog);
			View v1 = View.inflate(this, R.layout.openclose_dialog_select_time, null);
			// Snapshots the current selection so the cancel listener can restore it if the dialog
			// is dismissed without confirming.
			final String prevDate = selectDate;
			final String prevDatestr = selectDatestr;
			final String prevTime = selectTime;
			final String prevTimestr = selectTimestr;

			// `Calendar.MONTH` is zero-based, hence +1. `calendar` holds the moment it was last
			// created (in `initView` or on a previous confirm), not the moment this dialog opens.
			// The date parts here are unpadded, e.g. month 3 day 7 gives "3月7日 " and "...-3-7 ".
			int curMonth = calendar.get(Calendar.MONTH) + 1;
			/** 获取到当前月信息 */
			selectDate = (curMonth + "月") + calendar.get(Calendar.DAY_OF_MONTH) + "日 ";
			/** 获取到当前年月日信息 */
			selectDatestr = calendar.get(Calendar.YEAR) + "-" + curMonth + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " ";
			/** 获取到当前天 */
			selectDay = currentDay = calendar.get(Calendar.DAY_OF_MONTH);// 当前时间

			/** 获取到当前分 */
			selectMinute = currentMinute = calendar.get(Calendar.MINUTE);
			/** 获取到当前时 */
			selectHour = currentHour = calendar.get(Calendar.HOUR_OF_DAY);
			/** 拼接时间 */
			selectTime = ((currentHour < 10 ? ("0" + currentHour) : currentHour) + "时") + ((currentMinute < 10 ? ("0" + currentMinute) : currentMinute) + "分");
			// Pads single digits, e.g. hour 9 minute 5 gives "09时05分" and "09:05".
			selectTimestr = ((currentHour < 10 ? ("0" + currentHour) : currentHour) + ":") + ((currentMinute < 10 ? ("0" + currentMinute) : currentMinute));

			dp_test = (DatePicker) v1.findViewById(R.id.dp_test);
			tp_test = (TimePicker) v1.findViewById(R.id.tp_test);
			tv_ok = (TextView) v1.findViewById(R.id.tv_ok);
			tv_cancel = (TextView) v1.findViewById(R.id.tv_cancel);
			dp_test.setOnChangeListener(dp_onchanghelistener);
			tp_test.setOnChangeListener(tp_onchanghelistener);

			tv_ok.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					// The past-time check runs only when the picked day of month equals the
					// current one. For example, with current 14:30, picking 14:20 shows the toast
					// and keeps the dialog open, while 15:00 is accepted.
					if (selectDay == currentDay) {
						if (selectHour < currentHour) {

							Toast.makeText(KmgmYiyVisitorAct.this.getApplicationContext(), "不能选择过去的时间\n        请重新选择", Toast.LENGTH_SHORT).show();
						} else if (selectHour == currentHour && selectMinute < currentMinute) {
							Toast.makeText(KmgmYiyVisitorAct.this.getApplicationContext(), "不能选择过去的时间\n        请重新选择", Toast.LENGTH_SHORT).show();
						} else {
							// Re-reads the clock so the seconds, and for an unadjusted picker the
							// hour and minute, reflect the moment of confirmation.
							calendar = Calendar.getInstance();

							/** 获取到当前秒 */
							selectSecond = currentSecond = calendar.get(Calendar.SECOND);

							// When the time picker never fired, the selection becomes the current
							// time rather than the picker's initial value.
							if (isGQ) {// 用户未调整时间时
								/** 获取到当前分 */
								selectMinute = currentMinute = calendar.get(Calendar.MINUTE);
								/** 获取到当前时 */
								selectHour = currentHour = calendar.get(Calendar.HOUR_OF_DAY);
								/** 拼接时间 */
								selectTime = ((currentHour < 10 ? ("0" + currentHour) : currentHour) + "时") + ((currentMinute < 10 ? ("0" + currentMinute) : currentMinute) + "分");
								selectTimestr = ((currentHour < 10 ? ("0" + currentHour) : currentHour) + ":") + ((currentMinute < 10 ? ("0" + currentMinute) : currentMinute));
							}
							kmgm_yiy_visitor_time_text.setText(selectDate + selectTime);
							// Reset so the next opening of the dialog starts as unadjusted again.
							isGQ = true;
							dlg1.dismiss();
						}
					} else {
						// A different day skips the past-time check and otherwise confirms the
						// same way as the same-day branch.
						calendar = Calendar.getInstance();

						/** 获取到当前秒 */
						selectSecond = currentSecond = calendar.get(Calendar.SECOND);

						if (isGQ) {// 用户未调整时间时
							/** 获取到当前分 */
							selectMinute = currentMinute = calendar.get(Calendar.MINUTE);
							/** 获取到当前时 */
							selectHour = currentHour = calendar.get(Calendar.HOUR_OF_DAY);
							/** 拼接时间 */
							selectTime = ((currentHour < 10 ? ("0" + currentHour) : currentHour) + "时") + ((currentMinute < 10 ? ("0" + currentMinute) : currentMinute) + "分");
							selectTimestr = ((currentHour < 10 ? ("0" + currentHour) : currentHour) + ":") + ((currentMinute < 10 ? ("0" + currentMinute) : currentMinute));
						}
						kmgm_yiy_visitor_time_text.setText(selectDate + selectTime);
						isGQ = true;
						dlg1.dismiss();
					}

				}
			});
			// 取消
			tv_cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					// `cancel()`, unlike the `dismiss()` used on confirm, triggers the cancel
					// listener below, which restores the snapshot.
					dlg1.cancel();
				}
			});

			// Centers the time dialog in its window.
			Window d = dlg1.getWindow(); // 获取对话框窗口
			WindowManager.LayoutParams lp = d.getAttributes(); // 获取对话框当前的参数值

			lp.gravity = Gravity.CENTER; // 设置其布局位置

			dlg1.onWindowAttributesChanged(lp);
			// Touching outside also cancels, which likewise restores the previous selection.
			dlg1.setCanceledOnTouchOutside(true);
			dlg1.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface di) {
					selectDate = prevDate;
					selectDatestr = prevDatestr;
					selectTime = prevTime;
					selectTimestr = prevTimestr;
					isGQ = true;
				}
			});
			dlg1.setContentView(v1);
			dlg1.show();
			break; 
		case R.id.kmgm_yiy_visitor_btn: // 发送邀请
			// Checks run in order: key, time, phone number. The first missing item produces its
			// own toast and stops the send.
			if (!"".equals(kmgm_yiy_visitor_door_but.getText())) {// 选择门卡
				if (!"".equals(kmgm_yiy_visitor_time_text.getText())) {// 选择日期

					if (!TextUtils.isEmpty(kmgm_yiy_visitor_edt.getText().toString())) {// 请输入手机号码

						// Accepts exactly 11 characters of digits or underscores starting with
						// "1". For example, "13800000000" passes, while a 10-digit number or one
						// starting with "2" shows the format toast.
						if (kmgm_yiy_visitor_edt.getText().toString().length() == 11 && kmgm_yiy_visitor_edt.getText().toString().matches("^[0-9_]+$")
								&& kmgm_yiy_visitor_edt.getText().toString().substring(0, 1).equals("1")) {
							CheckUserExists(kmgm_yiy_visitor_edt.getText().toString());
						} else {
							YHToastUtil.YIHOMEToast(context, "请正确输入手机号码");
						}
					} else {
						YHToastUtil.YIHOMEToast(context, "请输入手机号码");
					}
				} else {
					YHToastUtil.YIHOMEToast(context, "请选择日期。");
				}

			} else {
				YHToastUtil.YIHOMEToast(context, "请选择门卡。");
			}

			break;

		}
	}

	@Override
	public void onClick(int whichButton) {
		// The button codes match those passed to `showSheet` in `CheckUserExists`. 1 is the
		// confirm on the existing-user sheet and 3 is the invite on the non-user sheet.
		if (whichButton == 1) {
			
			
			// `mapParam` is shared with `CheckUserExists`, so it is cleared before the invite
			// fields are added.
			mapParam.clear();
			mapParam.put("uid", list.getRows().get(post).getF_user_id());
			mapParam.put("miaodouid", list.getRows().get(post).getF_miaodou_id());
			mapParam.put("phonenum", kmgm_yiy_visitor_edt.getText().toString().trim());
			// The expiry sends the chosen minute with seconds fixed at 59, e.g. date string +
			// "10:03:59".
			mapParam.put("validdate", selectDatestr + selectTimestr + ":" + "59");
			
			postList(mapParam);
			
		} else if (whichButton == 3) {
			Intent intent = new Intent(this, ShareUrlActivity.class);
			startActivity(intent);

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		kmgm_yiy_visitor_door_but.setText(list.getRows().get(position).getF_miaodou_name());
		post = position;
		dialog.dismiss();

	}

	/**
	 * Posts the invite asynchronously. On a success flag it toasts and opens the invite record
	 * screen; otherwise it shows the server message. Parsing exceptions are only printed.
	 */
	public void postList(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context,
				"https://service.example/gt/sp_door_miaodou_invite_insert.flow", mapParam,
				new YHResultCallback<String>(context) {

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);

					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						try {
							// Stores the parsed result in the activity-level `bean` field.
							bean = YHResponse.getResult(context, response, KmgmYVABean.class);
							if (bean.isSuccess()) {
								YHToastUtil.YIHOMEToast(context, "邀请成功。");
								startAct(KmgmYiyYQRecordAct.class); 
							} else {
								YHToastUtil.YIHOMEToast(context, bean.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						super.onError(request, e);
					}

				});
	}

	/**
	 * Refuses a number equal to the logged-in username. Otherwise it posts the number to the
	 * existence check, and the result picks which confirmation sheet to show.
	 */
	private void CheckUserExists(final String phonenum) {
		
		if (phonenum.equals(AppCom.getUserData(context).getUsername())) {
			YHToastUtil.YIHOMEToast(context, "不可以邀请自己！");
		}else {
			mapParam.clear();
			mapParam.put("username", phonenum);
			YHHttpFrameExtend.okHttpPostAsyn(context, "https://service.example/guantong/user/check_exists.htm", mapParam,
					new YHResultCallback<String>(context) {
						
						@Override
						public void onBefore(Request request) {
							super.onBefore(request);
							
						}
						
						@Override
						public void onResponse(String response) {
							super.onResponse(response);
							// Logs the raw check response under the activity's tag.
							Log.d("KmgmYiyVisitorAct", response+"---邀请");
							
							try {
								// A local parsed result that shadows the `bean` field, so the
								// field only ever holds invite responses.
								KmgmYVABean bean = YHResponse.getResult(context, response, KmgmYVABean.class);
								if (bean.isSuccess()) {
									try {
										if (bean.isExists()) {
											
											// The existing-user sheet reports back with code 1,
											// which leads to `postList`.
											AlertDialogPopupWindow.showSheet(KmgmYiyVisitorAct.this, KmgmYiyVisitorAct.this, "是否将此钥匙赋予\n" + phonenum + " 使用", -100, 1, "再想想","确定" ,"确认信息");
										}else {
											// The non-user sheet reports back with code 3, which
											// opens the share page instead of sending an invite.
											AlertDialogPopupWindow.showSheet(KmgmYiyVisitorAct.this, KmgmYiyVisitorAct.this, "该号码不是谊家用户，赶紧邀请他注册吧！", -100, 3, "取消", "邀请", "温馨提示");
											
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}else {
									// A failed check shows the server's message and opens no
									// sheet.
									YHToastUtil.YIHOMEToast(context, bean.getMsg());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onError(Request request, Exception e) {
							super.onError(request, e);
						}
						
					});
		}
		
	}

	/**
	 * Updates the day used by the past-time check along with both date strings. Month and day are
	 * used as `DatePicker` passes them, without zero padding.
	 */
	DatePicker.OnChangeListener dp_onchanghelistener = new DatePicker.OnChangeListener() {
		@Override
		public void onChange(int year, int month, int day_of_month, int day_of_week) {
			selectDay = day_of_month;
			selectDatestr = year + "-" + month + "-" + day_of_month + " ";

			selectDate = month + "月" + day_of_month + "日 ";
		}
	};

	/**
	 * Builds both time strings with zero padding, e.g. hour 7 minute 3 gives "07时03分" and "07:03".
	 * It also clears `isGQ` so confirming keeps this picked time.
	 */
	TimePicker.OnChangeListener tp_onchanghelistener = new TimePicker.OnChangeListener() {
		@Override
		public void onChange(int hour, int minute) {

			selectTime = (hour < 10 ? ("0" + hour) : hour) + "时" + (minute < 10 ? ("0" + minute) : minute) + "分";
			selectTimestr = (hour < 10 ? ("0" + hour) : hour) + ":" + (minute < 10 ? ("0" + minute) : minute);
			selectHour = hour;
			selectMinute = minute;
			isGQ = false;

		}
	};
	
	/**用户查询数据实体类*/
	class KmgmCHECKBean extends BaseInfo{
		/**
		 * Response model whose payload carries a username and nickname on top of the fields
		 * inherited from `BaseInfo`.
		 */
		private DataEntity data;
		
		public DataEntity getData() {
			return data;
		}
		
		public void setData(DataEntity data) {
			this.data = data;
		}
		
		/**
		 * Serializable payload so the entity can be passed in intents or bundles.
		 */
		class DataEntity implements Serializable{
			private String username;
			private String nickname;
			
			public String getUsername() {
				return username;
			}
			
			public void setUsername(String username) {
				this.username = username;
			}
			
			public String getNickname() {
				return nickname;
			}
			
			public void setNickname(String nickname) {
				this.nickname = nickname;
			}
			
			
			
		}
	}

}
