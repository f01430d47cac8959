/*
 * Runs the account registration screen, which checks the form input, sends a verification code and
 * submits the signup. Sending a code is a chain of steps: onClick asks the server whether the
 * username already exists, and only if it does not does it request an SMS code (type "1") or a
 * voice code (type "2"). The SMS path also starts a 60-second background countdown that posts
 * messages to CHandler to relabel the send button. A successful signup stores the credentials in
 * the "logindata" preferences file and shows a dialog. That dialog closes the activity either
 * through its OK button or through a 3-second timer that posts to handler1.
 */
package com.syroto.yihome.activity.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.yitongbaitong.activity.R;
import com.syroto.yihome.activity.localinfo.MyWebViewActivity;
import com.syroto.yihome.base.BaseActivity;
import com.syroto.yihome.common.YHCommExtend;
import com.syroto.yihome.common.YHHttpFrameExtend;
import com.syroto.yihome.http.YHResponse;
import com.syroto.yihome.http.YHResultCallback;
import com.syroto.yihome.http.model.BaseInfo;
import com.syroto.yihome.http.model.RegistExistInfo;
import com.syroto.yihome.util.ClearEditText;
import com.syroto.yihome.util.YHToastUtil;
import com.solbelor.encrypt.MD5Util;
import com.solbelor.util.SharedPreferencesUtil;
import com.squareup.okhttp.Request;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The one request map, mapParam, is cleared and refilled before each request, so each new request
 * overwrites the previous request's entries.
 */
public class RegistAct extends BaseActivity {
	/**
	 * Mirrors the agreement checkbox through its listener; registration is refused while it is
	 * false.
	 */
	private boolean ifChecked = false;
	private String fileName = "logindata";
	private ClearEditText userName;
	/**
	 * Created by startCount; cancelled from either close path so the scheduled task is dropped.
	 */
	Timer timer;
	private EditText verCode;
	private ClearEditText passWord;
	private ClearEditText passWordSure;
	private CheckBox cb_xy;
	private TextView tv_tk;
	private CHandler handler;
	/**
	 * Runs on the main thread and receives what 0 from the timer task, so the dialog is dismissed
	 * and the activity closed off the timer thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (dlg != null && dlg.isShowing()) {
					dlg.dismiss();
				}
				if (timer != null) {
					timer.cancel();
				}
				closeAct();
				break;
			}
		}
	};

	@Override
	protected void setLayoutAndInit() {
		setAbContentView(R.layout.activity_regist);
		getTitleBar().setTitleText("注册");
		setToBack();
	}

	/**
	 * Static so the static CHandler can reach the button without holding an activity reference.
	 */
	private static TextView verSend, verSend_voice;
	/**
	 * Loop condition of the countdown thread: true while it runs, set false by closeThread.
	 */
	private boolean isClose;
	/**
	 * Guards verSendDeal so a second countdown cannot start while one runs; the thread clears it
	 * at start and sets it back when done.
	 */
	private boolean click;
	/**
	 * Seconds left in the countdown, shared between the countdown thread and CHandler's label
	 * text.
	 */
	private static int second;

	@Override
	protected void initView() {
		click = true;
		isClose = false;
		second = 0;
		// Built here so countdown messages reach this instance through a weak reference.
		handler = new CHandler(this);

		userName = (ClearEditText) findViewById(R.id.regist_username);
		verCode = (EditText) findViewById(R.id.regist_ver);
		passWord = (ClearEditText) findViewById(R.id.regist_password);
		passWordSure = (ClearEditText) findViewById(R.id.regist_password_sure);
		verSend = (TextView) findViewById(R.id.regist_ver_send);
		verSend_voice = (TextView)findViewById(R.id.regist_ver_send_voice);

		cb_xy = (CheckBox) findViewById(R.id.cb_xy);
		// The agreement starts unticked each time the screen is built, so ifChecked and the box
		// agree.
		cb_xy.setChecked(false);
		ifChecked = false;

		tv_tk = (TextView) findViewById(R.id.tv_tk);

		verSend.setOnClickListener(this);
		verSend_voice.setOnClickListener(this);
		Button registSure = (Button) findViewById(R.id.regist_sure);
		registSure.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes the current values, but the method only clears isClose; the countdown loop then
		// stops after its current one-second sleep.
		closeThread(second, isClose);
	}

	public void closeThread(int second, boolean isClose) {
		this.isClose = false;// 界面关闭：倒计时线程随之结束
	}

	/**
	 * Static with a WeakReference, so queued countdown messages do not keep a closed activity
	 * alive.
	 */
	static class CHandler extends Handler {
		WeakReference<RegistAct> cactivity;
		Context context;

		CHandler(RegistAct activity) {
			cactivity = new WeakReference<RegistAct>(activity);
			context = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent once per second by the countdown thread; shows the remaining seconds, e.g. 59
			// after the first tick.
			case 10011:
				if (verSend != null) {
					verSend.setText("重新获取(" + second + ")");
				}
				break;
			// Sent once the countdown ends; restores the label and lets the button be tapped
			// again.
			case 10012:
				if (verSend != null) {
					verSend.setText("获取验证码");
					verSend.setClickable(true);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void setViewOper() {
		// The checkbox is the only place that updates ifChecked.
		cb_xy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				ifChecked = isChecked;
			}
		});
		tv_tk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegistAct.this, MyWebViewActivity.class);
				intent.putExtra("title","服务条款");
				intent.putExtra("url","https://app-host.example/api/agreement.jsp");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setOtherOper() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String username = userName.getText().toString().trim();
		// Every button on the form needs a username, so an empty one stops all three actions here.
		if ("".equals(username)) {
			YHToastUtil.YIHOMEToast(context, "请输入您的用户名");
			return;
		}
		switch (v.getId()) {
		case R.id.regist_sure:
			String password = passWord.getText().toString().trim();
			String passwordSure = passWordSure.getText().toString().trim();
			String verifyCode = verCode.getText().toString().trim();
			if (!ifChecked) {
				YHToastUtil.YIHOMEToast(context, "请阅读并勾选服务协议");
				return;
			}
			// Both fields must be non-empty and at least 6 characters after trimming; a
			// 5-character entry is rejected before the match check runs.
			if ("".equals(password) || "".equals(passwordSure)
					|| password.length() < 6 || passWordSure.length() < 6) {
				YHToastUtil.YIHOMEToast(context, "请输入符合规则的密码");
				return;
			}
			if ("".equals(verifyCode)) {
				YHToastUtil.YIHOMEToast(context, "请输入验证码");
				return;
			}
			if (!passwordSure.equals(password)) {
				YHToastUtil.YIHOMEToast(context, "两次输入的密码不一致");
				return;
			}
			mapParam.clear();
			// Only the MD5 digest of the password is sent; the plain text is what gets saved on
			// success.
			mapParam.put("password", MD5Util.getMd5Value(password));
			mapParam.put("username", username);
			mapParam.put("verifyCode", verifyCode);
			postRegist(mapParam);
			break;
		case R.id.regist_ver_send:
			mapParam.clear();
			mapParam.put("username", username);
			// The type string picks the follow-up in postRegistExi: "1" sends an SMS code, "2" a
			// voice code.
			postRegistExi(mapParam, username, "1");
			break;
		case R.id.regist_ver_send_voice:
			mapParam.clear();
			mapParam.put("username", username);
			postRegistExi(mapParam, username, "2");
			break;
		}
	}

	/**
	 * Neither code is sent unless the server answers that the user does not exist; an existing
	 * user, a failed call or a parse exception all end here without sending.
	 */
	public void postRegistExi(final ConcurrentHashMap<String, String> mapParam,
			final String mobile, final String type) {
//		验证用户是否存在
		YHHttpFrameExtend.okHttpPostAsyn(context,
				"https://app-host.example/api/user/check_exists.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						RegistExistInfo baseInfo;
						try {
							baseInfo = YHResponse.getResult(RegistAct.this.context, response,
									RegistExistInfo.class);
							if (baseInfo.isSuccess()) {
								// The server flag arrives as a string, so it is compared with the
								// text "true".
								if(("true").equals(baseInfo.getIsExists())){
									baseInfo.toastShow(RegistAct.this.context, "您的账号已存在");
								}else{
									if("1".equals(type)){
										verSendDeal(mapParam, mobile);
									}else if("2".equals(type)){
										verVoiceSendDeal(mapParam, mobile);
									}
								}
							} else {
								baseInfo.toastShow(RegistAct.this.context, "操作失败");
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						super.onError(request, e);
					}

					@Override
					public void onAfter() {
						super.onAfter();
					}
				});

	}

	public void verSendDeal(
			final ConcurrentHashMap<String, String> mapParam, final String mobile) {
		// While a countdown is running, click is false and a tap does nothing.
		if (click) {
			// Set before the thread starts, so the while loop enters at once.
			isClose = true;
			second = 60;
			postRegistVer(mobile);
			verSend.setClickable(false);
			verSend.setText("重新获取(60)");
			// The countdown runs on a worker thread, so the sleeps do not block the UI, and only
			// posts messages, leaving view updates to CHandler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					click = false;
					// Each pass sleeps one second, decrements, then reports; starting from 60, the
					// sixtieth pass reaches 0 and breaks.
					while (isClose) {
						try {
							Thread.sleep(1000);
							second = second - 1;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						YHCommExtend.sendMessage(handler, 10011);
						if (second <= 0) {
							break;
						}
					}
					// Runs whether the loop ended by reaching 0 or by closeThread clearing
					// isClose.
					click = true;
					second = 60;
					YHCommExtend.sendMessage(handler,
							10012);
				}
			}).start();
		}
	}

	/**
	 * The voice path only requests the code and starts no countdown or button lock.
	 */
	public void verVoiceSendDeal(ConcurrentHashMap<String, String> mapParam,String mobile) {
		postVoiceRegistVer(mobile);
	}

	public void postRegistVer(final String mobile) {
		// The map now holds only "mobile"; the username entry from onClick is dropped.
		mapParam.clear();
		mapParam.put("mobile", mobile);
		YHHttpFrameExtend.okHttpPostAsyn(context,
				"https://app-host.example/api/sms/send_verify_code.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						BaseInfo baseInfo;
						try {
							baseInfo = YHResponse.getResult(RegistAct.this.context, response,
									BaseInfo.class);
							if (baseInfo.isSuccess()) {
								baseInfo.toastShow(RegistAct.this.context, "操作成功");
							} else {
								baseInfo.toastShow(RegistAct.this.context, "操作失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						super.onError(request, e);
					}

					@Override
					public void onAfter() {
						super.onAfter();
					}
				});
	}

	public void postVoiceRegistVer(final String mobile) {
		mapParam.clear();
		mapParam.put("mobile", mobile);
		YHHttpFrameExtend.okHttpPostAsyn(context,
				"https://app-host.example/api/sms/send_voice_verify_code.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						BaseInfo baseInfo;
						try {
							baseInfo = YHResponse.getResult(RegistAct.this.context, response,
									BaseInfo.class);
							if (baseInfo.isSuccess()) {
								baseInfo.toastShow(RegistAct.this.context, "操作成功");
							} else {
								baseInfo.toastShow(RegistAct.this.context, "操作失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						super.onError(request, e);
					}

					@Override
					public void onAfter() {
						super.onAfter();
					}
				});
	}

	/**
	 * The map arrives already holding the digest, username and code that onClick put in it.
	 */
	public void postRegist(ConcurrentHashMap<String, String> mapParam) {
		YHHttpFrameExtend.okHttpPostAsyn(context,
				"https://app-host.example/api/user/regist.htm", mapParam,
				new YHResultCallback<String>(context) {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						BaseInfo baseInfo;
						try {
							baseInfo = YHResponse.getResult(RegistAct.this.context, response,
									BaseInfo.class);
							// On success the dialog opens first, then the trimmed username and
							// password are read from the fields and saved.
							if (baseInfo.isSuccess()) {
								showSheetOk();
								SharedPreferencesUtil.saveSharedPreferences(RegistAct.this.context,
										fileName, "username",
										userName.getText().toString().trim());
								SharedPreferencesUtil.saveSharedPreferences(RegistAct.this.context,
										fileName, "password",
										passWord.getText().toString().trim());
							} else {
								baseInfo.toastShow(RegistAct.this.context, "操作失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						super.onError(request, e);
					}

					@Override
					public void onAfter() {
						super.onAfter();
					}
				});
	}

	private Dialog dlg;

	@Override
	public Dialog showSheetOk() {
		// Kept in a field so handler1 and the OK button can both dismiss it.
		dlg = new Dialog(context, R.style.loadingdialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.homesecurity_app_alertdialog_popup2, null);
		// An oversized minimum width lets the layout take the full width the dialog window allows.
		layout.setMinimumWidth(10000);

		TextView tv_title = (TextView) layout.findViewById(R.id.iv_popup_title);
		tv_title.setText("温馨提示");
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
		tv_content.setText("注册成功");
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dlg != null && dlg.isShowing()) {
					dlg.dismiss();
				}
				if (timer != null) {
					timer.cancel();
				}
				closeAct();
			}
		});

		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		dlg.onWindowAttributesChanged(lp);
		// Closing the dialog by a tap outside does not cancel the timer, so the activity still
		// closes when the 3 seconds pass.
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.show();
		// The auto-close starts only after the dialog is shown.
		startCount();
		return dlg;
	}

	/**
	 * 启动计时器
	 */
	public void startCount() {
		// Each call replaces the field, so only the newest timer can be cancelled through it.
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				Message message = handler1.obtainMessage();
				message.what = 0;
				handler1.sendMessage(message);
				// A one-shot task; cancelling stops the timer thread after it posts.
				timer.cancel();
			}
		};
		// Fires once after 3000 ms and posts what 0, the same close step as the OK button.
		timer.schedule(timerTask, 3 * 1000);// 3s后执行一次
	}
}
